/*
 * Shows a tabbed screen of entries read from list.txt, with all, saved and history tabs, plus a
 * right-hand sliding menu that shows the chosen entry's text from db/<id>.txt. onCreate wires up
 * the views, tabs and listeners. Each onResume goes through resume(), which waits for Parse
 * dialogs, pulls newer cloud data into preferences, rebuilds the adapters and restores the list
 * position, search text and tab. Taps open entries through one of the two refreshDialog variants,
 * which fill the reader and record history. Per-entry state lives in the shared preferences under
 * keys such as read_<id>, saved_<id> and scroll_<id>; onPause writes it back and uploads it to
 * Parse.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import info.meltanix.core.essentials.IOEssentialsAndroid;
import info.meltanix.core.essentials.StringEssentials;
import info.meltanix.core.essentials.SystemEssentialsAndroid;
import info.meltanix.core.essentials.UIEssentialsAndroid;
import info.meltanix.core.objects.IntegerQueue;
import info.meltanix.parse.ParseUtils;

import java.util.ArrayList;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

/**
 * The main layout holds the three tabbed lists; the behind view set in onCreate is the entry
 * reader, which opens from the right as the secondary menu.
 */
public class MainActivity extends SlidingActivity {
	/**
	 * Progress dialog shown while an entry opens; each refreshDialog variant creates a new one,
	 * and a delayed task dismisses it and sets it back to null.
	 */
	private ProgressDialog mDialog;
	/**
	 * Cloud record of the logged-in user, shared by sync and saveOnCloud, which each query it
	 * again before use.
	 */
	private ParseObject parseObject;
	/**
	 * Assigned in onCreate; every read_, saved_, scroll_ and state key used in this class lives
	 * here, and the editor below is the one all writes go through, including the migration
	 * threads.
	 */
	protected static SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Entry ids run from 0 to 1523 inclusive, so per-entry loops and arrays cover lastEntryId + 1 =
	 * 1524 slots.
	 */
	private static final int lastEntryId = 1523;
	/**
	 * Position of the last opened entry; after refreshDialog() it holds the value
	 * getActualPosition returned, and resume() later uses it as the list selection.
	 */
	private int currentPosition = 0;
	private ListView listView;
	protected static EntryAdapter adapter;
	private EditText editText;
	private TextView dialogTitle;
	private CustomShareText dialogText;
	private InputMethodManager inputManager;
	protected Entry currentEntry;
	private Context context;
	/**
	 * Ids of opened entries, rebuilt from the History preference in resume() and written back in
	 * onPause; it stays null until resume() has run.
	 */
	private IntegerQueue history;
	private TabHost tabs;
	private EditText searchField;
	private Handler handler;
	/**
	 * Resume counter loaded from preferences in resume(); it gates the migration (value 1),
	 * interstitials (above 3) and the rating prompt (exactly 11).
	 */
	private int runCount = 1;
	protected static String searchPhrase;
	protected static Intent shareIntent;
	private PublisherAdView adview;
	private InterstitialAd interstitial = null;
	private CheckBox read;
	/**
	 * Last intent extra acted on, so the same extra is not applied again on later resumes.
	 */
	private String oldIntentString = "";
	/**
	 * True when onCreate received a non-null bundle; resume() then skips waiting for Parse
	 * dialogs, skips sync and skips the staff check.
	 */
	private boolean savedInstance = false;

	@Override
	public void onDestroy() {
		destroyAd();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is intentionally not saved
	}

	/**
	 * Called when the reader closes. It needs more than three runs, a loaded interstitial and a
	 * gap of 900000 ms since the stored time: if one was last shown at time t, nothing shows
	 * before t + 900000. The time is stored before show() is called.
	 */
	private void showInterstitial() {
		if (runCount > 3 && interstitial != null && interstitial.isLoaded()) {
			// interstitial can be shown once every 15 mins
			if ((System.currentTimeMillis() - pref.getLong("InterstitialLastRun", 0)) >= 900000) {
				editor.putLong("InterstitialLastRun", System.currentTimeMillis());
				editor.apply();
				interstitial.show();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Storing the new intent lets the resume() that follows read this intent's goToHadrat and
		// inputString extras.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		if (currentEntry != null) {
			// The open entry's scroll offset is kept per entry id under scroll_<id>.
			editor.putInt("scroll_" + currentEntry.id, ((ScrollView)findViewById(R.id.DialogScroll)).getScrollY());
		}
		// Orientation at pause time; refreshDialog restores a saved scroll only while the current
		// orientation still matches this value.
		editor.putInt("orientation", getResources().getConfiguration().orientation);

		editor.putInt("selectedTab", tabs.getCurrentTab());
		// Stored before the field is cleared below, so resume() can put the text back.
		editor.putString("inputString", searchField.getText().toString());
		// history is null until resume() has run, e.g. while the log-in prompt still waits.
		if (history != null) {
			editor.putString("History", history.asString());
		}
		editor.apply();

		// save state to the cloud if logged in
		try {
			// Parse's query and save calls run on this thread; any exception is swallowed so the
			// pause still completes.
			saveOnCloud();
		}
		catch (Exception e) {	}

		searchField.setText("");

		editText.setText("");

		// The list keeps an empty adapter until resume() builds a new one from list.txt.
		listView.setAdapter(new EntryAdapter(MainActivity.this, R.layout.list_item, new Entry[] { } ));

		if (adview != null) {
			adview.pause();
		}

		super.onPause();
	}

	private void destroyAd() {
		if (adview != null) {
			ViewGroup viewGroup = (ViewGroup)adview.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(adview);
			}
			adview.destroy();
		}
	}

	/**
	 * One-time migration on a background thread, started when runCount is 1: each non-empty
	 * history<id> key becomes read_<id> = true and is removed, with a single commit after the
	 * loop.
	 */
	private void fixHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i <= 1493; i++) {
					if (!pref.getString("history" + i, "").equals("")) {
						editor.putBoolean("read_" + i, true);
						editor.remove("history" + i);
					}
				}
				editor.commit();
			}
		}).start();
	}

	/**
	 * Copies legacy scroll_2_<id> and then scroll_1_<id> into scroll_<id>, so scroll_1_ wins when
	 * both exist; -1 marks an absent key. Setting scrollsUpdated stops resume() from starting the
	 * migration again once the commit lands.
	 */
	private void fixScrolls() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// migrate old per-orientation scroll keys to "scroll_"
				for (int i = 0; i <= lastEntryId; i++) {
					int scroll = pref.getInt("scroll_2_" + i, -1);
					if (scroll != -1) {
						editor.putInt("scroll_" + i, scroll);
						editor.remove("scroll_2_" + i);
					}

					scroll = pref.getInt("scroll_1_" + i, -1);
					if (scroll != -1) {
						editor.putInt("scroll_" + i, scroll);
						editor.remove("scroll_1_" + i);
					}
				}
				editor.putBoolean("scrollsUpdated", true);
				editor.commit();
			}
		}).start();
	}

	/**
	 * Scans all 1524 saved_ flags, so the result is in id order. adapter must already be set,
	 * which resume() ensures before calling this.
	 */
	private Entry[] getSavedEntries() {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		for (int i = 0; i <= lastEntryId; i++) {
			if (pref.getBoolean("saved_" + i, false)) {
				entries.add(adapter.getItemByID(i));
			}
		}

		return entries.toArray(new Entry[] { });
	}

	/**
	 * Returns entries in reverse of the stored order: the ;-separated ids are walked backwards, so
	 * "3;8;5" gives entries 5, 8, 3. An empty queue gives an empty array.
	 */
	private Entry[] getHistoricEntries() {
		if (history.size() != 0) {
			ArrayList<Entry> entries = new ArrayList<Entry>();
			String[] ids = history.asString().split(";");

			for (int i = ids.length - 1; i >= 0; i--) {
				entries.add(adapter.getItemByID(Integer.parseInt(ids[i])));
			}

			return entries.toArray(new Entry[] { });
		}
		else {
			return new Entry[] { };
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, not auto-repeats, saves the scroll and refreshes the tab counts;
		// the key is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// if scrollview is open, save scroll position before going out
			if (currentEntry != null) {
				editor.putInt("scroll_" + currentEntry.id, ((ScrollView)findViewById(R.id.DialogScroll)).getScrollY());
				editor.apply();
			}

			((TextView) ((tabs.getTabWidget().getChildAt(0)).findViewById(android.R.id.title))).setText("Hepsi" + (getReadCount() == 0 ? "" : " (" + getReadCount() + ")"));
			((TextView) ((tabs.getTabWidget().getChildAt(1)).findViewById(android.R.id.title))).setText("Kayıtlı" + (getSavedCount() == 0 ? "" : " (" + getSavedCount() + ")"));
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts read_ flags over all 1524 ids; each tab label refresh calls this twice.
	 */
	public int getReadCount() {
		int count = 0;
		for (int i = 0; i <= lastEntryId; i++) {
			if (pref.getBoolean("read_" + i, false)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts saved_ flags over all 1524 ids, in the same way as getReadCount.
	 */
	public int getSavedCount() {
		int count = 0;
		for (int i = 0; i <= lastEntryId; i++) {
			if (pref.getBoolean("saved_" + i, false)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Re-posts itself every 100 ms through the else branch until no Parse dialog is showing, then
	 * rebuilds the screen. Order matters: sync() writes cloud values before any preference is
	 * read, adapter must exist before getSavedEntries, and history must exist before
	 * getHistoricEntries.
	 */
	private void resume() {
		// WAIT UNTIL ALL PARSE DIALOGS ARE FINISHED
		if (savedInstance || !ParseUtils.isDialogShowing()) {
			if (!savedInstance) {
				sync();
			}

			// no ads for staff or ad-free users
			if ((!savedInstance && ParseUtils.isStaff()) || SystemEssentialsAndroid.isAdFree(this)) {
				destroyAd();
				interstitial = null;
			}

			// Tabs stay disabled while the lists are rebuilt and are enabled again once the
			// restore thread has started.
			tabs.setEnabled(false);

			// set default tab texts
			((TextView)((tabs.getTabWidget()).getChildAt(0)).findViewById(android.R.id.title)).setText("Hepsi" + (getReadCount() == 0 ? "" : " (" + getReadCount() + ")"));
			((TextView)((tabs.getTabWidget()).getChildAt(1)).findViewById(android.R.id.title)).setText("Kayıtlı" + (getSavedCount() == 0 ? "" : " (" + getSavedCount() + ")"));

			// Replaces the static adapter on every resume, with entries parsed from the bundled
			// list.txt.
			adapter = new EntryAdapter(MainActivity.this, R.layout.list_item, Entry.getEntries(IOEssentialsAndroid.readStrings(context, "list.txt")));

			listView.setAdapter(adapter);
			listView.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

			((ListView) findViewById(R.id.List2)).setAdapter(new SavedEntryAdapter(MainActivity.this, R.layout.list_item, getSavedEntries()));
			((ListView) findViewById(R.id.List2)).post(new Runnable() {
				@Override
				public void run() {
					((SavedEntryAdapter)((ListView) findViewById(R.id.List2)).getAdapter()).notifyDataSetChanged();
				}
			});

			// Must come before the history list below; null is passed when no History preference
			// is stored.
			history = new IntegerQueue(pref.getString("History", null), 10);
			((ListView) findViewById(R.id.List3)).setAdapter(new HistoricEntryAdapter(MainActivity.this, R.layout.list_item, getHistoricEntries()));
			((ListView) findViewById(R.id.List3)).post(new Runnable() {
				@Override
				public void run() {
					((HistoricEntryAdapter)((ListView) findViewById(R.id.List3)).getAdapter()).notifyDataSetChanged();
				}
			});

			// entry to open, passed as an intent extra
			String extra;
			final String entryName;
			{
				if (getIntent() != null && getIntent().getExtras() != null) {
					extra = getIntent().getExtras().getString("goToHadrat");
				}
				else {
					extra = null;
				}

				// extra and oldIntentString are shared with the search block below, so if both
				// extras hold the same string, only the entry name is used.
				if (extra != null && !extra.equals(oldIntentString)) {
					oldIntentString = extra;
					entryName = extra;
				}
				else {
					entryName = "";
				}
			}

			// search phrase, passed as an intent extra
			final String searchText;
			{
				if (getIntent() != null && getIntent().getExtras() != null) {
					extra = getIntent().getExtras().getString("inputString");
				}
				else {
					extra = null;
				}

				if (extra != null && !extra.equals(oldIntentString)) {
					oldIntentString = extra;
					searchText = extra;
				}
				else {
					searchText = "";
				}
			}

			// Takes the larger of the two positions that refreshDialog() stores: the tapped list
			// position and the value from getActualPosition.
			currentPosition = Math.max(pref.getInt("currentPosition", currentPosition), pref.getInt("currentPosition_", currentPosition));

			// migrate old preference data
			runCount = pref.getInt("runCount", 1);
			// Runs only while runCount is 1, which is also the default when the key is absent.
			if (runCount == 1) {
				fixHistory();
			}
			if (!pref.getBoolean("scrollsUpdated", false)) {
				fixScrolls();
			}

			// The stored value grows by one on each resume (read 4, write 5); a later sync() may
			// overwrite it with the cloud value.
			editor.putInt("runCount", runCount + 1);
			editor.apply();

			{
				// The 750 ms wait happens on a worker thread, so the main thread is not blocked;
				// the restore itself runs on the UI thread.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// short delay before restoring list position, search text and tab
						SystemClock.sleep(750);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// If the position is past the end of the rebuilt list, both the
								// selection and the opening of the requested entry are skipped.
								if (adapter.getCount() > currentPosition) {
									if (entryName.equals("")) {
										listView.setSelection(currentPosition);
									}
									else {
										// The requested name goes through clean() before lookup,
										// the same mapping the search filter uses.
										refreshDialog(adapter.getItemByName_(clean(entryName)));
										getSlidingMenu().showSecondaryMenu(true);
									}
								}

								if (!searchText.equals("")) {
									searchField.setText(cleanInputString(searchText));
								}
								else {
									searchField.setText(pref.getString("inputString", ""));
								}

								// puts the cursor at the end of search text
								searchField.setSelection(searchField.getText().length());

								// An entry from the intent selects tab 0 and a search phrase
								// selects tab 2; otherwise the tab stored in onPause is selected.
								if (!entryName.equals("")) {
									tabs.setCurrentTab(0);
								}
								else if (!searchText.equals("")) {
									tabs.setCurrentTab(2);
								}
								else {
									tabs.setCurrentTab(pref.getInt("selectedTab", 0));
								}
							}
						});
					}
				});
				thread.start();
			}

			tabs.setEnabled(true);

			if (adview != null) {
				adview.resume();
			}

			// Schedules the rating prompt only when runCount equals 11.
			rateApp();
		}
		else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resume();
				}
			}, 100);
		}
	}

	protected void search(String s) {
		searchField.setText(s);
		searchField.setSelection(searchField.getText().length());

		tabs.setCurrentTab(2);
		getSlidingMenu().showContent(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!savedInstance) {
			// Parse is initialized only on a fresh start; a recreated activity skips it, as it
			// skips sync.
			ParseUtils.initialize(this);
		}

		resume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be requested before super.onCreate and setContentView, because window features
		// cannot be added once content is set.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The behind view is the reader layout; with mode RIGHT it opens as the secondary menu.
		setBehindContentView(R.layout.dialog);

		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		// Touch neither opens nor drags the menu; only code calls showSecondaryMenu or
		// showContent.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setFadeEnabled(true);

		// this makes it so that sliding menu can't be sidewipe'd.
		getSlidingMenu().setSlidingEnabled(false);

		setSlidingActionBarEnabled(false);

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

			// -1000 means the internal title_container id could not be read by reflection; in that
			// case the padding is left unchanged.
			int titleContainerId = -1000;
			try {
				titleContainerId = (Integer) Class.forName("com.android.internal.R$id").getField("title_container").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (titleContainerId != -1000) {
				ViewGroup titleContainer = getWindow().findViewById(titleContainerId);
				if (titleContainer != null) {
					titleContainer.setPadding(0, 0, 0, 0);
				}
			}
		}

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();

		context = getApplicationContext();
		handler = new Handler();
		// Static plain-text share intent carrying a "share" flag extra; its text is not set here.
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra("share", true);

		read = findViewById(R.id.CheckBox_Read);

		listView = findViewById(R.id.List);
		editText = findViewById(R.id.SearchField);

		dialogText = findViewById(R.id.DialogText);
		// From ICE_CREAM_SANDWICH on, the title view is cast to AutofitTextView; older APIs use it
		// as a plain TextView.
		if (SystemEssentialsAndroid.ANDROID_API_CODE >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			dialogTitle = (AutofitTextView) findViewById(R.id.DialogTitle);
		}
		else {
			dialogTitle = findViewById(R.id.DialogTitle);
		}

		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		searchField = findViewById(R.id.SearchField);

		listView.setFastScrollEnabled(true);
		((ListView) findViewById(R.id.List2)).setFastScrollEnabled(true);

		tabs = findViewById(R.id.TabHost);
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec("tab1");
		spec.setContent(R.id.Tab_All);
		spec.setIndicator("Hepsi");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab2");
		spec.setContent(R.id.Tab_Saved);
		spec.setIndicator("Kayıtlı");
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tab3");
		spec.setContent(R.id.Tab_History);
		spec.setIndicator("Geçmiş");
		tabs.addTab(spec);

		// 36 dp converted to pixels and rounded, then applied to all three tab indicators.
		int tabHeight = (int) Math.round(UIEssentialsAndroid.dpToPx(context, 36));
		tabs.getTabWidget().getChildAt(0).getLayoutParams().height = tabHeight;
		tabs.getTabWidget().getChildAt(1).getLayoutParams().height = tabHeight;
		tabs.getTabWidget().getChildAt(2).getLayoutParams().height = tabHeight;

		if (savedInstanceState != null) {
			// onSaveInstanceState stores nothing, but a non-null bundle still marks a recreation.
			// The last history entry, if any, is then reopened after 10 ms, which relies on resume()
			// having set adapter and history by then.
			savedInstance = true;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (history.size() != 0) {
						MainActivity.this.refreshDialog(adapter.getItemByID(history.getLast()));
						getSlidingMenu().showSecondaryMenu();
					}
				}
			}, 10);
		}

		// Closing the reader rebuilds the history list so it includes entries just opened, then
		// may show an interstitial.
		getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				((ListView) findViewById(R.id.List3)).setAdapter(new HistoricEntryAdapter(MainActivity.this, R.layout.list_item, getHistoricEntries()));
				((ListView) findViewById(R.id.List3)).post(new Runnable() {
					@Override
					public void run() {
						((HistoricEntryAdapter)((ListView) findViewById(R.id.List3)).getAdapter()).notifyDataSetChanged();
					}
				});

				// show interstitial
				showInterstitial();
			}
		});

		findViewById(R.id.Button_RemoveAds).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store URI is opened inside a try; if no activity can handle it, a toast is
				// shown instead.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.adremoval"));
					startActivity(intent);
				}
				catch (Exception e) {
					Toast.makeText(context, "Google Play Market is not available on this device!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Every tab switch hides the soft keyboard.
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
			}
		});

		// Relies on currentEntry being set. refreshDialog sets it before calling setChecked, which
		// fires this listener when the state changes. The flag is committed at once, then all
		// three lists are refreshed so their rows show it.
		read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				editor.putBoolean("read_" + currentEntry.id, isChecked);
				editor.commit();
				listView.post(new Runnable() {
					@Override
					public void run() {
						((EntryAdapter)(listView.getAdapter())).notifyDataSetChanged();
					}
				});
				((ListView) findViewById(R.id.List2)).post(new Runnable() {
					@Override
					public void run() {
						((SavedEntryAdapter)((ListView) findViewById(R.id.List2)).getAdapter()).notifyDataSetChanged();
					}
				});
				((ListView) findViewById(R.id.List3)).post(new Runnable() {
					@Override
					public void run() {
						((HistoricEntryAdapter)((ListView) findViewById(R.id.List3)).getAdapter()).notifyDataSetChanged();
					}
				});
			}
		});

		((ToggleButton) findViewById(R.id.ToggleButon_Saved)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same currentEntry precondition as the read listener. The text turns green when
				// not saved and red when saved, and the saved list is rebuilt because its contents
				// change.
				editor.putBoolean("saved_" + currentEntry.id, isChecked);
				editor.commit();
				if (!isChecked) {
					((ToggleButton) findViewById(R.id.ToggleButon_Saved)).setTextColor(Color.parseColor("#339933"));
				}
				else {
					((ToggleButton) findViewById(R.id.ToggleButon_Saved)).setTextColor(Color.parseColor("#C80000"));
				}
				((ListView) findViewById(R.id.List2)).setAdapter(new SavedEntryAdapter(MainActivity.this, R.layout.list_item, getSavedEntries()));
				((ListView) findViewById(R.id.List2)).post(new Runnable() {
					@Override
					public void run() {
						((SavedEntryAdapter)((ListView) findViewById(R.id.List2)).getAdapter()).notifyDataSetChanged();
					}
				});
			}
		});

		((ListView) findViewById(R.id.List2)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The saved and history lists open the tapped entry directly and leave
				// currentPosition unchanged.
				MainActivity.this.refreshDialog((Entry)((ListView) findViewById(R.id.List2)).getAdapter().getItem(position));
				getSlidingMenu().showSecondaryMenu(true);
			}
		});

		((ListView) findViewById(R.id.List3)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.this.refreshDialog((Entry)((ListView) findViewById(R.id.List3)).getAdapter().getItem(position));
				getSlidingMenu().showSecondaryMenu(true);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position in the main list, which may be filtered; refreshDialog() resolves it
				// through adapter and stores both forms.
				currentPosition = position;
				MainActivity.this.refreshDialog();
				getSlidingMenu().showSecondaryMenu(true);
			}
		});

		// Filters the main list by the clean() form of the query; filter exceptions are ignored,
		// and the list scrolls back to the top on every change.
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				try {
					if (adapter != null && adapter.getFilter() != null) {
						adapter.getFilter().filter(clean(cs == null ? "" : cs.toString()));
					}
				}
				catch (Exception ex) {	}

				listView.scrollTo(0, 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void afterTextChanged(Editable s) { }
		});

		// Touching the list takes focus away from the search field; returning false lets the list
		// handle the touch as usual.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editText.clearFocus();
				MainActivity.this.listView.requestFocus();
				return false;
			}
		});

		listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Hides the keyboard on any focus change of the list, whether focus is gained or lost.
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});

		findViewById(R.id.title_bar_website).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
				startActivity(intent);
			}
		});

		findViewById(R.id.title_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intent);
			}
		});

		searchField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, a null action or an Enter key-down hides the keyboard; returning true
				// consumes every editor action, so no default handling follows.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL
						|| (event != null && event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideKeyboard();
				}

				return true;
			}
		});

		// Ads are set up only for users who are not ad free. Banner loads are requested in
		// refreshDialog and retried here after a failure.
		if (!SystemEssentialsAndroid.isAdFree(context)) {
			RelativeLayout layout = findViewById(R.id.AD);
			adview = new PublisherAdView(this);
			adview.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adview.setAdSizes(AdSize.SMART_BANNER);
			adview.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					// try to re-fetch the ad in 5 secs
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (adview != null) {
									adview.loadAd(new PublisherAdRequest.Builder().build());
								}
							}
							catch (Exception e) {  }
						}
					}, 5000);
				}
			});
			layout.addView(adview);

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

			// The remove-ads button is made visible only in this branch.
			findViewById(R.id.Button_RemoveAds).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the inflated options menu from being displayed.
		return false;
	}

	/**
	 * Opens the entry at currentPosition in the main adapter, reloading both ads first. Nothing is
	 * opened when the position is past the end of the adapter.
	 */
	private void refreshDialog() {
		// refresh banner and interstitial ads.
		if (interstitial != null) {
			interstitial.loadAd(new AdRequest.Builder().build());
		}
		if (adview != null) {
			adview.loadAd(new PublisherAdRequest.Builder().build());
		}

		if (adapter.getCount() > currentPosition) {
			Entry e = adapter.getItem(currentPosition);
			// currentPosition_ keeps the tapped position and currentPosition keeps the
			// getActualPosition value; resume() later restores the larger of the two.
			editor.putInt("currentPosition_", currentPosition);
			currentPosition = adapter.getActualPosition(e);
			editor.putInt("currentPosition", currentPosition);
			editor.commit();

			currentEntry = e;
			// setChecked can fire the read and saved listeners, which need currentEntry to be set
			// already.
			read.setChecked(pref.getBoolean("read_" + e.id, false));

			((ToggleButton)findViewById(R.id.ToggleButon_Saved)).setChecked(pref.getBoolean("saved_" + e.id, false));
			dialogText.setText(IOEssentialsAndroid.readString("db/" + e.id + ".txt", getApplicationContext()));

			dialogTitle.setText(e.name);

			int savedScroll = 0;
			// A stored scroll is used only when no orientation is stored (-1) or the stored one
			// matches the current one; stored 2 with current 1 gives 0. A zero scroll_<id> falls
			// back to the legacy scroll_<orientation>_<id> key.
			if (pref.getInt("orientation", -1) == -1 || pref.getInt("orientation", -1) == getResources().getConfiguration().orientation) {
				savedScroll = pref.getInt("scroll_" + e.id, 0);
				if (savedScroll == 0) {
					savedScroll = pref.getInt("scroll_" + getResources().getConfiguration().orientation + "_" + e.id, 0);
				}
			}

			history.add(currentEntry.id, false); // put in history
			final int restoredScroll = savedScroll;

			// The dialog can be cancelled by the user. Scrolling is applied at 250 ms and again at
			// 1250 ms, when the dialog is also dismissed.
			mDialog = new ProgressDialog(MainActivity.this);
			mDialog.setMessage("Açılıyor...");
			mDialog.setCancelable(true);
			mDialog.show();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((ScrollView)findViewById(R.id.DialogScroll)).smoothScrollTo(0, restoredScroll);
				}
			}, 250);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((ScrollView)findViewById(R.id.DialogScroll)).smoothScrollTo(0, restoredScroll);

					try {
						// Any exception thrown by dismiss is ignored.
						mDialog.dismiss();
					}
					catch (Exception e) {

					}
					mDialog = null;
				}
			}, 1250);
		}
	}

	/**
	 * Opens a given entry directly and leaves currentPosition untouched. Unlike refreshDialog(),
	 * this dialog cannot be cancelled and closes after 1000 ms.
	 */
	private void refreshDialog(Entry e) {
		// Reloads both ads, as the positional variant does.
		if (interstitial != null) {
			interstitial.loadAd(new AdRequest.Builder().build());
		}
		if (adview != null) {
			adview.loadAd(new PublisherAdRequest.Builder().build());
		}

		currentEntry = e;
		read.setChecked(pref.getBoolean("read_" + e.id, false));

		((ToggleButton)findViewById(R.id.ToggleButon_Saved)).setChecked(pref.getBoolean("saved_" + e.id, false));
		dialogText.setText(IOEssentialsAndroid.readString("db/" + e.id + ".txt", getApplicationContext()));

		// The title is padded with a space on each side, then limited to 23 characters by
		// StringEssentials.limitCharacters.
		dialogTitle.setText(StringEssentials.limitCharacters(" " + e.name + " ", 23));

		int savedScroll = 0;
		if (pref.getInt("orientation", -1) == -1 || pref.getInt("orientation", -1) == getResources().getConfiguration().orientation) {
			savedScroll = pref.getInt("scroll_" + e.id, 0);
			if (savedScroll == 0) {
				savedScroll = pref.getInt("scroll_" + getResources().getConfiguration().orientation + "_" + e.id, 0);
			}
		}

		history.add(currentEntry.id, false); // put in history

		// final copy for use in the runnables
		final int restoredScroll = savedScroll;

		mDialog = new ProgressDialog(MainActivity.this);
		mDialog.setMessage("Açılıyor...");
		mDialog.setCancelable(false);
		mDialog.show();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView)findViewById(R.id.DialogScroll)).smoothScrollTo(0, restoredScroll);
			}
		}, 250);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ScrollView)findViewById(R.id.DialogScroll)).scrollTo(0, restoredScroll);

				try {
					mDialog.dismiss();
				}
				catch (Exception e) {

				}
				mDialog = null;
			}
		}, 1000);
	}

	/**
	 * Fires only on the resume where runCount is 11, 3500 ms later. The prompt cannot be
	 * cancelled, and its yes button opens this app's store page.
	 */
	private void rateApp() {
		if (runCount == 11) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(UIEssentialsAndroid.getDialogContext(MainActivity.this)).setMessage(getResources().getString(R.string.RATEAPP)).setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id=" + getPackageName()));
									startActivity(intent);
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) { }
							}).show();

					((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}
			}, 3500);
		}
	}

	/**
	 * Builds the search key. The text is lowercased with the Turkish locale, so "I" becomes "ı",
	 * and diacritics are removed. Then h→g, t→d and each plain vowel→"ı", and finally non-text
	 * characters are removed. The replace chain turns "hasan" into "gısın". No replacement target
	 * is used as a later source, so the order of the replaces does not change the result.
	 */
	private String clean(String s) {
		return StringEssentials.removeNonTextCharacters(StringEssentials.removeDiacritics(s.toLowerCase(new Locale("tr")), false, false)
				.replace("h", "g")
				.replace("t", "d")
				.replace("a", "ı")
				.replace("e", "ı")
				.replace("i", "ı")
				.replace("o", "ı")
				.replace("u", "ı"));
	}

	/**
	 * Prepares an incoming search phrase. After Turkish lowercasing, "/", "|", "-" and "_" become
	 * spaces, so "Foo/Bar_Baz" becomes "foo bar baz"; non-text characters, diacritics and control
	 * characters are then removed.
	 */
	private String cleanInputString(String s) {
		return StringEssentials.removeControlCharacters(StringEssentials.removeDiacritics((StringEssentials.removeNonTextCharacters(s.toLowerCase(new Locale("tr")).replace("/", " ").replace("|", " ").replace("-", " ").replace("_", " "))), true, false));
	}

	private void hideKeyboard() {
		// The hide is posted to the handler, so it runs after the current editor callback has
		// returned.
		handler.post(new Runnable() {
			public void run() {
				inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Copies the user's cloud record into preferences only when it was updated after lastSync, the
	 * time saveOnCloud stored after its last save. Nothing happens when not logged in or when the
	 * lookup gives no record.
	 */
	private void sync() {
		if (ParseUtils.isSuccessfulLogin()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("EvliyalarAnsiklopedisi");
			query.whereEqualTo("user", ParseUtils.getCurrentUser());

			try {
				parseObject = query.getFirst();
			}
			catch (ParseException e) { }

			// nothing newer in the cloud
			if (parseObject == null || parseObject.getUpdatedAt().getTime() <= pref.getLong("lastSync", 0)) {
				return;
			}

			if (parseObject.getString("inputString") != null) editor.putString("inputString", parseObject.getString("inputString"));
			if (parseObject.getString("History") != null) editor.putString("History", parseObject.getString("History"));

			editor.putInt("runCount", parseObject.getInt("runCount"));
			editor.putInt("selectedTab", parseObject.getInt("selectedTab"));
			// List scroll keys are reset to 0 rather than taken from the cloud.
			editor.putInt("scrollIndex", 0);
			editor.putInt("scrollTop", 0);
			editor.putInt("scrollIndex_Saved", 0);
			editor.putInt("scrollTop_Saved", 0);
			editor.putBoolean("exactWord", parseObject.getBoolean("exactWord"));
			editor.putInt("orientation", parseObject.getInt("orientation"));
			editor.putInt("currentPosition", parseObject.getInt("currentPosition"));
			editor.putInt("currentPosition_", parseObject.getInt("currentPosition_"));

			String[] saved = null;
			String[] read = null;
			String[] scroll = null;

			if (parseObject.getString("saved") != null) saved = parseObject.getString("saved").split(";");
			if (parseObject.getString("read") != null) read = parseObject.getString("read").split(";");
			if (parseObject.getString("scroll") != null) scroll = parseObject.getString("scroll").split(";");

			// The saved, read and scroll strings hold one ;-separated value per entry id, where
			// index i is entry i; a null field leaves that kind of local flag unchanged.
			for (int i = 0; i <= lastEntryId; i++) {
				if (saved != null) editor.putBoolean("saved_" + i, Boolean.parseBoolean(saved[i]));
				if (read != null) editor.putBoolean("read_" + i, Boolean.parseBoolean(read[i]));
				if (scroll != null) editor.putInt("scroll_" + i, Integer.parseInt(scroll[i]));
			}

			editor.apply();
		}
	}

	/**
	 * Pushes the current preferences to the user's cloud record, creating the record when none is
	 * found. onPause calls it after applying the local values.
	 */
	private void saveOnCloud() {
		ParseUtils.disablePersistentLogin();
		if (ParseUtils.isSuccessfulLogin()) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("EvliyalarAnsiklopedisi");
			query.whereEqualTo("user", ParseUtils.getCurrentUser());

			try {
				parseObject = query.getFirst();
			}
			catch (ParseException e) { }


			if (parseObject == null) {
				parseObject = new ParseObject("EvliyalarAnsiklopedisi");
			}

			parseObject.put("user", ParseUtils.getCurrentUser());

			parseObject.put("inputString", pref.getString("inputString", ""));

			parseObject.put("runCount", pref.getInt("runCount", 0));

			parseObject.put("History", pref.getString("History", ""));

			parseObject.put("exactWord", pref.getBoolean("exactWord", false));

			parseObject.put("orientation", pref.getInt("orientation", -1));

			parseObject.put("currentPosition", pref.getInt("currentPosition", currentPosition));

			parseObject.put("currentPosition_", pref.getInt("currentPosition_", currentPosition));

			// one slot per entry id, 0 to lastEntryId inclusive
			String[] saved = new String[lastEntryId + 1];
			String[] read = new String[lastEntryId + 1];
			String[] scroll = new String[lastEntryId + 1];

			for (int i = 0; i <= lastEntryId; i++) {
				saved[i] = "" + pref.getBoolean("saved_" + i, false);
				read[i] = "" + pref.getBoolean("read_" + i, false);
				scroll[i] = "" + pref.getInt("scroll_" + i, 0);
			}

			parseObject.put("saved", StringEssentials.glue(saved, ";"));
			parseObject.put("read", StringEssentials.glue(read, ";"));
			parseObject.put("scroll", StringEssentials.glue(scroll, ";"));

			try {
				parseObject.save();

				// Storing the server's update time means the next sync() skips this same record,
				// since its updatedAt is not newer than lastSync.
				editor.putLong("lastSync", parseObject.getUpdatedAt().getTime());
				editor.apply();

				// The confirmation toast is shown through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), MainActivity.this.getString(R.string.SAVED_TO_CLOUD), Toast.LENGTH_SHORT).show();
					}
				});
			}
			catch (ParseException e) { }
		}
	}
}
