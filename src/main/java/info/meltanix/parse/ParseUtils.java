/*
 * Holds process-wide Parse setup and the log-in prompt in static fields shared by every activity.
 * initialize configures the client once, from string resources looked up by name. It then shows a
 * log-in dialog when no user is current, the prompt is enabled and no earlier dialog is still up.
 * The dialog's OK button calls ParseUser.logIn and reports the outcome in a toast, and the
 * resulting current user decides isSuccessfulLogin and isStaff.
 */
package info.meltanix.parse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Logs the user in to the Parse server named by the app's strings parse_app_id, parse_client_key
 * and parse_server.
 */
public class ParseUtils
{

	private static boolean initialized = false;
	/**
	 * disablePersistentLogin clears this flag, and no code here sets it back.
	 */
	private static boolean persistentLogin = true;
	/**
	 * Holds the most recent dialog so that isDialogShowing can stop a second one from opening on
	 * top of it.
	 */
	private static AlertDialog dialog;

	/**
	 * Initializes Parse once per process, then asks for a log-in while nobody is logged in and the
	 * prompt has not been switched off.
	 */
	public static void initialize(Activity activity)
	{
		if (!initialized)
		{
			Parse.initialize(new Parse.Configuration.Builder(activity.getApplicationContext())
					.applicationId(setting(activity, "parse_app_id"))
					.clientKey(setting(activity, "parse_client_key"))
					.server(setting(activity, "parse_server"))
					.build());
			initialized = true;
		}

		if (persistentLogin && !isSuccessfulLogin() && !isDialogShowing())
		{
			showLoginDialog(activity);
		}
	}

	private static String setting(Context context, String name)
	{
		// Looks the resource up by name at run time; a name with no string resource gives id 0,
		// and getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	private static void showLoginDialog(final Activity activity)
	{
		final View view = activity.getLayoutInflater().inflate(R.layout.login, null);
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.login_title).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						// The e-mail is trimmed, while the password is taken exactly as typed.
						String email = ((EditText) view.findViewById(R.id.Emails)).getText().toString().trim();
						String password = ((EditText) view.findViewById(R.id.Password)).getText().toString();
						// invalid_login stays the message when either field is empty or logIn
						// throws.
						int message = R.string.invalid_login;
						try
						{
							if (email.length() > 0 && password.length() > 0)
							{
								ParseUser.logIn(email, password);
								message = R.string.successful_login;
							}
						}
						catch (ParseException e)
						{
						}
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static boolean isDialogShowing()
	{
		return dialog != null && dialog.isShowing();
	}

	public static boolean isSuccessfulLogin()
	{
		return getCurrentUser() != null;
	}

	public static ParseUser getCurrentUser()
	{
		return ParseUser.getCurrentUser();
	}

	/**
	 * Staff see no ads: the logged-in user's boolean field "staff".
	 */
	public static boolean isStaff()
	{
		// The && ensures getBoolean is never called on a null user.
		return isSuccessfulLogin() && getCurrentUser().getBoolean("staff");
	}

	/**
	 * Switches the log-in prompt off for the rest of the process.
	 */
	public static void disablePersistentLogin()
	{
		persistentLogin = false;
	}
}
