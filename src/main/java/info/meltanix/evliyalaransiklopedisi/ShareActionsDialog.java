/*
 * Shows a title-less dialog offering two actions on a text snippet. Share copies the snippet to
 * the clipboard and opens a system chooser for a plain-text ACTION_SEND built once in the
 * constructor; the other button hands the snippet to a separate app through its launch intent, or
 * sends the user to that app's store listing when it is not installed. The activity passed in must
 * be a MainActivity for sharing, and every click closes the dialog.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import info.meltanix.core.essentials.SystemEssentialsAndroid;

public class ShareActionsDialog extends Dialog implements
		View.OnClickListener {

	public Activity activity;
	public Dialog d;
	public Button share, searchAyat;
	private final String txt;
	private Intent shareIntent;

	public ShareActionsDialog(Activity activity, String txt) {
		super(activity);
		this.activity = activity;
		this.txt = txt;
		// Reused on each Share click; putExtra overwrites the previous text and subject.
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.share_actions_dialog);
		share = findViewById(R.id.shareActionButton_Share);
		searchAyat = findViewById(R.id.shareActionButton_SearchAyat);
		// The second action is only enabled on Honeycomb or later.
		searchAyat
				.setEnabled(SystemEssentialsAndroid.ANDROID_API_CODE >= Build.VERSION_CODES.HONEYCOMB);
		share.setOnClickListener(this);
		searchAyat.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareActionButton_Share:
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.COPIED_TO_CLIPBOARD), Toast.LENGTH_SHORT)
					.show();

			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(txt);
			// The shared text is the quoted snippet, a blank line, then "-" and the current
			// entry's name. This requires activity to be a MainActivity.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\"" + txt
					+ "\"" + "\n\n-" + ((MainActivity)activity).currentEntry.name);
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					activity.getString(R.string.app_name));
			// createChooser makes the user pick a target every time rather than using a default.
			activity.startActivity(Intent.createChooser(shareIntent,
					activity.getString(R.string.SHARE_SEND)));

			break;

		case R.id.shareActionButton_SearchAyat:
			String engine = "info.meltanix.ayetbulur";
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(engine);
			// Failures while starting either activity are swallowed, so the click still reaches
			// the final dismiss.
			try {
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("inputString", txt);
					activity.startActivity(intent);
					dismiss();
				} else {
					Toast.makeText(
							activity,
							"Bu özelliği kullanabilmek için Ayet Bulur uygulamasını yüklemeniz gerekmektedir.",
							Toast.LENGTH_LONG).show();

					Intent storeIntent = new Intent(
							android.content.Intent.ACTION_VIEW);
					try {
						storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The market: scheme opens the store app's page for that package.
						storeIntent.setData(Uri.parse("market://details?id="
								+ engine));
						activity.startActivity(storeIntent);
						dismiss();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		// Runs for every button id, including the default branch.
		dismiss();
	}
}
