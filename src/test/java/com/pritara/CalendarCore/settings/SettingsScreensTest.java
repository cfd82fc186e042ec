/*
 * Robolectric tests that drive the settings screens and the screens they open, in Taiwan Chinese
 * on a 480x800 dp screen unless a test overrides it. Each test starts activities, clicks views,
 * and reads the next started intent to learn which screen opened. It hands results back to the
 * opener with receiveResult, then checks shared preferences, database rows, toasts, dialogs and
 * the locale given to the activity manager. setUp resets the static settings every test shares.
 * The field last carries the most recent started intent from click() to the helpers that answer
 * it.
 */
package com.pritara.CalendarCore.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.pritara.CalendarCore.*;
import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.calendar.*;
import com.pritara.CalendarCore.inappv3.BuyActivity;
import com.pritara.wanwancalendarHD.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW-w480dp-h800dp", shadows = { SettingsScreensTest.AMN.class })
public class SettingsScreensTest {

	/** The host's activity manager (Robolectric's is a null proxy). */
	@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
	public static class AMN {
		/**
		 * The last configuration passed to updateConfiguration, or null if none since setUp; tests
		 * read its locale to see which language the settings screen applied.
		 */
		static Configuration applied;

		@Implementation
		protected static IActivityManager getDefault() {
			// Each call wraps a new AMN in a proxy of IActivityManager, so calls whose signature
			// AMN declares reach the methods below.
			return ReflectionHelpers.createDelegatingProxy(IActivityManager.class, new AMN());
		}

		public Configuration getConfiguration() {
			// A fresh configuration on every call: nothing from an earlier update is kept.
			return new Configuration();
		}

		public boolean updateConfiguration(Configuration config) {
			applied = config;
			return true;
		}
	}

	Context ctx = RuntimeEnvironment.getApplication();
	// The preference file the settings and password screens write, as the assertions below expect.
	SharedPreferences prefs = ctx.getSharedPreferences("Preference", Context.MODE_PRIVATE);
	// Set by every click(); edit() starts the edit screen with it, and receiveResult uses it as
	// the request being answered.
	Intent last;

	@Before
	public void setUp() {
		// These statics outlive a test in the same process, so each one is reset: not HD, 480x800,
		// weeks from Sunday, lunar and holiday off, and no bought products.
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(480, 800);
		CalendarSettings.isStartBySunday = true;
		CalendarSettings.isLunar = CalendarSettings.isHoliday = false;
		((Set<?>) ReflectionHelpers.getStaticField(CalendarSettings.class, "boughtProducts")).clear();
		// Reloads purchase state after the set of bought products is emptied.
		BuySettings.loadDB(ctx);
		// Lets a test tell whether this test applied a language at all.
		AMN.applied = null;
	}

	private String str(int id) {
		return ctx.getString(id);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so effects that a click posts are done before
		// any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private SettingsActivity settings() {
		// The settings screen is given "today" as a list of three integers: 2024, 3, 15.
		return start(SettingsActivity.class, new Intent().putIntegerArrayListExtra("today", new ArrayList<Integer>(Arrays.asList(2024, 3, 15))));
	}

	/** Clicks; returns the screen started (":buyItem" for the purchase screen) or null. */
	private String click(Activity a, int id) {
		// Looks the id up in the whole window, so any view on the screen can be clicked.
		return click(a, a.getWindow().getDecorView(), id);
	}

	private String click(Activity a, View root, int id) {
		root.findViewById(id).performClick();
		idle();
		// getNextStartedActivity removes the intent it returns, so each click reports only what it
		// started itself.
		last = shadowOf(a).getNextStartedActivity();
		if (last == null) return null;
		String name = last.getComponent().getClassName();
		// Keeps the simple class name: ".inappv3.BuyActivity" with buyItem "password" becomes
		// "BuyActivity:password".
		name = name.substring(name.lastIndexOf('.') + 1);
		return last.hasExtra("buyItem") ? name + ":" + last.getStringExtra("buyItem") : name;
	}

	@Test
	public void startBySundayOffIsStoredAndWeeksStartOnMonday() {
		// Turns the Sunday start off, which the screen must store as false.
		click(settings(), R.id.button_setting_startbysunday);
		assertFalse(prefs.getBoolean("startbysunday", true));
		CalendarMainActivity main = start(CalendarMainActivity.class, null);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// (DAY_OF_WEEK + 5) % 7 counts the days from Monday to the 1st, which is how many cells
		// the previous month fills. Sunday (1) gives 6, Monday (2) gives 0, and a Wednesday 1st
		// (4) gives 2 cells: Monday and Tuesday.
		assertEquals((c.get(Calendar.DAY_OF_WEEK) + 5) % 7, ((CalendarControlView) main.findViewById(R.id.calendar_view)).getlastMonthIndex());
	}

	// The lunar and holiday toggles, the third language button and the first festival button, all
	// behind the display_date item.
	private static final int[] DISPLAY_DATE = { R.id.button_setting_lunar, R.id.button_setting_holiday, R.id.lan_radio2, R.id.fest_radio0 };

	@Test
	public void lockedDisplayDateOptionsOpenThePurchaseScreenAndKeepNothing() {
		SettingsActivity s = settings();
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_lunar_layout).getVisibility());
		// While locked, each of the four clicks opens the purchase screen for display_date.
		for (int id : DISPLAY_DATE) assertEquals("BuyActivity:display_date", click(s, id));
		// Runs the purchase screen on the same intent and returns its result code under that
		// request. The checks that follow show nothing was bought.
		shadowOf(s).receiveResult(last, shadowOf(start(BuyActivity.class, last)).getResultCode(), null);
		assertFalse(((ToggleButton) s.findViewById(R.id.button_setting_lunar)).isChecked() || ((ToggleButton) s.findViewById(R.id.button_setting_holiday)).isChecked());
		// The festival group falls back to fest_radio2, not the fest_radio0 that was clicked.
		assertEquals(R.id.fest_radio2, ((RadioGroup) s.findViewById(R.id.festival_radioGroup)).getCheckedRadioButtonId());
		for (String key : new String[] { "lunar", "holiday", "festival", "language" }) assertFalse(key, prefs.contains(key));
		// No language was applied while the item stayed locked.
		assertNull(AMN.applied);
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void outsideChineseLocalesLunarHolidayAndFestivalAreHidden() {
		SettingsActivity s = settings();
		for (int id : new int[] { R.id.setting_lunar_layout, R.id.setting_holiday_layout, R.id.festival_radioGroup })
			assertEquals(View.GONE, s.findViewById(id).getVisibility());
	}

	@Test
	public void displayDateBoughtWithCoinsStoresTheChoicesAndAppliesTheLanguage() {
		BuySettings.setItemOpen(ctx, BuySettings.DISPLAYDATE_ITEM); // as the shop stores a coin purchase
		SettingsActivity s = settings();
		// Once unlocked, these clicks open no screen.
		for (int id : DISPLAY_DATE) assertNull(click(s, id));
		// The choice is both stored and copied into the static CalendarSettings.isLunar.
		assertTrue(prefs.getBoolean("lunar", false) && prefs.getBoolean("holiday", false) && CalendarSettings.isLunar);
		// Radio choices are stored as the view id of the checked button.
		assertEquals(R.id.fest_radio0, prefs.getInt("festival", 0));
		assertEquals(R.id.lan_radio2, prefs.getInt("language", 0));
		// The third language button applies US English through the activity manager.
		assertEquals(Locale.US, AMN.applied.locale);
	}

	@Test
	public void rowsOpenTheirScreensPasswordAndBackupOnlyWhenUnlockedShopOnlyOnline() {
		SettingsActivity s = settings();
		assertEquals("BuyActivity:password", click(s, R.id.setting_password_layout));
		assertEquals("BuyActivity:data_backup", click(s, R.id.setting_backup_layout));
		// rows[i] is expected to open screens[i].
		int[] rows = { R.id.setting_help_layout, R.id.setting_diary_layout, R.id.setting_event_layout, R.id.setting_background_layout,
				R.id.setting_giftcode_layout, R.id.setting_inapp_layout };
		String[] screens = { "HowToImageSwitcher", "DiaryCategoryShowActivity", "EventCategoryShowActivity", "SelectBackgroundActivity",
				"GiftCodeActivity", "ShoppingActivity" };
		for (int i = 0; i < rows.length; i++) assertEquals(screens[i], click(s, rows[i]));
		// With no active network, the shop row opens nothing and shows a no-connection dialog.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(click(s, R.id.setting_inapp_layout));
		assertEquals(str(R.string.core_no_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Unlocking both items makes the same rows open the real screens instead of the purchase
		// screen.
		BuySettings.setItemOpen(ctx, BuySettings.PASSWORD_ITEM);
		BuySettings.setItemOpen(ctx, BuySettings.DATABACKUP_ITEM);
		assertEquals("PasswordActivity", click(s, R.id.setting_password_layout));
		assertEquals("BackupActivity", click(s, R.id.setting_backup_layout));
	}

	/** Types old, new, repeated password (null: as is), OK; returns the toast. */
	private String ok(Activity p, String... texts) {
		// texts needs at least three entries, in the order old, new, repeat; a null entry leaves
		// that field's text as it is.
		int[] ids = { R.id.old_password_edit, R.id.new_password_edit1, R.id.new_password_edit2 };
		for (int i = 0; i < 3; i++) if (texts[i] != null) ((EditText) p.findViewById(ids[i])).setText(texts[i]);
		// Clears earlier toasts, so the text returned can only come from this OK click.
		ShadowToast.reset();
		click(p, R.id.setting_change_ok);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void passwordSetTwiceIsAskedAtTheNextStart() {
		PasswordActivity p = start(PasswordActivity.class, null);
		click(p, R.id.lock_on);
		// A new password typed twice the same succeeds, is stored as plain text under "password",
		// and closes the screen.
		assertEquals(str(R.string.setting_new_password_ok), ok(p, null, "1234", "1234"));
		assertEquals("1234", prefs.getString("password", null));
		assertTrue(p.isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = start(SplashActivity.class, null);
		// With a password stored, the next splash screen shows the password entry.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.password_input_layout).getVisibility());
	}

	@Test
	public void passwordChecksChangeRemoveAndExitDialog() {
		PasswordActivity p = start(PasswordActivity.class, null);
		click(p, R.id.lock_on);
		// An empty repeat field is reported before any mismatch; different entries give the
		// mismatch error.
		assertEquals(str(R.string.setting_password_error_nullnew), ok(p, null, "1234", ""));
		assertEquals(str(R.string.setting_password_error_new), ok(p, null, "1234", "4321"));
		ok(p, null, "1234", "1234");

		// A fresh screen with a password already set asks for the old one first.
		p = start(PasswordActivity.class, null);
		assertEquals(str(R.string.setting_password_error_nullold), ok(p, "", "5678", "5678"));
		assertEquals(str(R.string.setting_password_error_old), ok(p, "9999", null, null));
		// The new fields still hold 5678 from the earlier attempt, so the correct old password
		// 1234 changes it to 5678.
		assertEquals(str(R.string.setting_new_password_update), ok(p, "1234", null, null));
		assertEquals("5678", prefs.getString("password", null));

		p = start(PasswordActivity.class, null);
		// Removing the lock needs the current password: 1234 is now wrong, 5678 deletes the key
		// and closes the screen.
		click(p, R.id.lock_off);
		assertEquals(str(R.string.setting_password_error_old), ok(p, "1234", null, null));
		ok(p, "5678", null, null);
		assertFalse(prefs.contains("password"));
		assertTrue(p.isFinishing());

		p = start(PasswordActivity.class, null);
		// Back opens a dialog titled with the password hint, and its negative button closes the
		// screen.
		click(p, R.id.setting_back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.setting_password_hint), shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(p.isFinishing());
	}

	@Test
	public void diaryCategoriesAddEditDeleteOnlyWhenUnlocked() {
		// The diary flow uses database column 4 for an item's category.
		categories(DiaryCategoryShowActivity.class, "diary", 4, BuySettings.DIARYCATEGORY_ITEM);
		DiaryCategoryEditActivity edit = start(DiaryCategoryEditActivity.class, new Intent().putExtra("oldTitle", ""));
		GridView grid = (GridView) edit.findViewById(R.id.category_edit_grid);
		// cell 0 recycled for cell 3, then cell 0 asked for afresh
		edit.mImageAdapter.getView(3, grid.getChildAt(0), grid);
		// A view asked for afresh must not be one still attached to the grid, even after cell 0's
		// view was reused for cell 3.
		assertNull(edit.mImageAdapter.getView(0, null, grid).getParent());
	}

	@Test
	public void eventCategoriesAddEditDeleteOnlyWhenUnlocked() {
		// Events keep an item's category in column 2.
		categories(EventCategoryShowActivity.class, "event", 2, BuySettings.EVENTCATEGORY_ITEM);
	}

	private void categories(Class<? extends Activity> screen, String itemTable, int categoryColumn, String item) {
		Activity show = start(screen, null);
		// While locked, both the lock overlay and the add button open the purchase screen for this
		// item.
		assertEquals("BuyActivity:" + item, click(show, R.id.lock_view));
		assertEquals("BuyActivity:" + item, click(show, R.id.setting_add_category));
		BuySettings.setItemOpen(ctx, item);
		// Restarted so the screen reads the unlocked state again; the lock overlay must then be
		// gone.
		show = start(screen, null);
		assertEquals(View.GONE, show.findViewById(R.id.lock_view).getVisibility());
		click(show, R.id.setting_add_category);
		// Adds "Travel" with colour index 2; row() then expects CategoryColors.arrays[2].
		edit(show, "Travel", 2);
		click(show, row(show, 1, "Travel"), R.id.category_item_edit);
		// Renames the category to "Trips" with -1, so no cell is clicked and the third colour must
		// stay.
		edit(show, "Trips", -1);
		View row = row(show, 1, "Trips");

		DatabaseHelper db = new DatabaseHelper(ctx, null, null, 1);
		// Adds one item tagged "Trips" to the diary or event table, so the delete can be checked
		// for what it does to items still using the category.
		db.setTable(itemTable);
		db.createTable();
		ContentValues values = new ContentValues();
		values.put("category", "Trips");
		db.insert(values);
		click(show, row, R.id.category_item_delete);
		// The delete waits for the confirmation dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		row(show, 0, null);
		// After the delete no category is left, and the item's category column holds the
		// category_diary_00 string for both screens.
		assertEquals(Arrays.asList((Object) str(R.string.category_diary_00)), db.query(new int[] { categoryColumn }, null, null, null));
	}

	/** Runs the edit screen started: title, a colour (-1: none), OK. */
	private void edit(Activity show, String title, int colour) {
		// Opens the edit screen on the intent that the previous click started.
		DiaryCategoryEditActivity edit = start(DiaryCategoryEditActivity.class, last);
		((EditText) edit.findViewById(R.id.category_edit_title)).setText(title);
		GridView grid = (GridView) edit.findViewById(R.id.category_edit_grid);
		// Position and id are both the colour index, so cell 2 picks the third colour.
		if (colour >= 0) grid.performItemClick(grid.getChildAt(colour), colour, colour);
		edit.findViewById(R.id.category_edit_ok).performClick();
		// Returns the edit screen's result under the request intent, as the system would when the
		// edit screen finishes.
		shadowOf(show).receiveResult(last, shadowOf(edit).getResultCode(), null);
	}

	/** Checks the row count; returns the first row as shown (title, third colour). */
	private View row(Activity show, int count, String title) {
		// Both category screens use this list id.
		ListView list = (ListView) show.findViewById(R.id.event_category_list_view);
		assertEquals(count, list.getAdapter().getCount());
		if (count == 0) return null;
		// Builds row 0 straight from the adapter, so the check does not depend on the list having
		// laid out its children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.category_item_title)).getText().toString());
		assertEquals(CategoryColors.arrays[2], ((ColorDrawable) row.findViewById(R.id.category_item_color).getBackground()).getColor());
		return row;
	}

	/** The page the switcher was last given (Robolectric's ViewAnimator keeps its own shown child). */
	private static int shown(ImageSwitcher switcher) {
		// getCreatedFromResId gives the drawable resource the image was loaded from.
		return shadowOf(((ImageView) switcher.getChildAt(1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void helpStepsThroughItsPagesAndCloses() {
		HowToImageSwitcher help = start(HowToImageSwitcher.class, null);
		ImageSwitcher page = (ImageSwitcher) help.findViewById(R.id.howto_switcher);
		assertEquals(R.drawable.set_howto_01, shown(page));
		// Each tap on the switcher moves to the next page: 01, then 02, then 03.
		click(help, R.id.howto_switcher);
		assertEquals(R.drawable.set_howto_02, shown(page));
		click(help, R.id.howto_switcher);
		assertEquals(R.drawable.set_howto_03, shown(page));
		click(help, R.id.howto_ok);
		assertTrue(help.isFinishing());
	}

	@Test
	public void marchGetsTheFifthBackgroundOnlyWhenUnlocked() {
		SelectBackgroundActivity select = start(SelectBackgroundActivity.class, null);
		GridView months = (GridView) select.findViewById(R.id.select_background_grid);
		// Grid positions start at January, so position 2 is March, which getMonthBgRes reads as
		// month 3 below.
		months.performItemClick(months.getChildAt(2), 2, 2);
		assertEquals(BuySettings.CALENDARBG_ITEM, shadowOf(select).getNextStartedActivity().getStringExtra("buyItem"));
		BuySettings.setItemOpen(ctx, BuySettings.CALENDARBG_ITEM);
		// After unlocking, the same click opens the background picker and no longer the purchase
		// screen.
		months.performItemClick(months.getChildAt(2), 2, 2);
		Intent intent = shadowOf(select).getNextStartedActivity();
		// Starts the picker on the intent the month grid sent, so it knows which month it serves.
		BackgroundImageSwitcher switcher = start(BackgroundImageSwitcher.class, intent);
		((Gallery) switcher.findViewById(R.id.gallery)).setSelection(4);
		// Lets the gallery's selection reach the switcher before its image is read.
		idle();
		// Gallery index 4 is the fifth background.
		assertEquals(R.drawable.month_bg_05, shown((ImageSwitcher) switcher.findViewById(R.id.switcher)));
		switcher.findViewById(R.id.select_ok).performClick();
		// Hands the picker's result code and data back to the month grid under the original
		// request.
		shadowOf(select).receiveResult(intent, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
		// what the month calendar shows in March
		assertEquals(R.drawable.month_bg_05, SelectBackgroundActivity.getMonthBgRes(ctx, 3));
	}
}
