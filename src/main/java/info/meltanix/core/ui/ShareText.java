/*
 * Makes the text selectable and installs its own selection callback, which adds a share item to
 * the selection menu. Clicking that item extracts the selected substring and passes it to the
 * subclass's share method. Every constructor runs init, so the callback is in place however the
 * view is created.
 */
package info.meltanix.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import info.meltanix.core.R;

/**
 * A TextView whose text can be selected; the selection's action mode offers a share item that
 * hands the selected text to share(String).
 */
public abstract class ShareText extends TextView
{

	public ShareText(Context context)
	{
		super(context);
		init();
	}

	public ShareText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ShareText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Without selectable text no selection action mode starts, and the callback would never
		// run.
		setTextIsSelectable(true);
		setCustomSelectionActionModeCallback(new ActionMode.Callback()
		{
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				// The string resource id serves as both the item id and its title, which is how
				// onActionItemClicked recognises the item.
				menu.add(Menu.NONE, R.string.SHARE, Menu.NONE, R.string.SHARE);
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				// Returning false tells the framework that the menu was left as built.
				return false;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				// Returning false for any other item leaves it to the default handling.
				if (item.getItemId() != R.string.SHARE)
				{
					return false;
				}
				// A selection made backwards has its start after its end, so min and max put them
				// in order.
				int start = Math.min(getSelectionStart(), getSelectionEnd());
				int end = Math.max(getSelectionStart(), getSelectionEnd());
				share(getText().subSequence(start, end).toString());
				// Finishing the mode closes the selection menu after sharing.
				mode.finish();
				return true;
			}

			public void onDestroyActionMode(ActionMode mode)
			{
			}
		});
	}

	protected abstract void share(String snippet);
}
