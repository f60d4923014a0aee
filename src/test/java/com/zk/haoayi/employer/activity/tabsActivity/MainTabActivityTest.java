/*
 * Checks MainTabActivity's tab switching, the mine tab's header and rows, and changing the avatar.
 * Each test first calls AppServer.reset() and then builds the activity. The current tab is read
 * from the TabHost's tag. The logged-in tests call AppServer.logIn() before the activity is built,
 * because the header reflects the login state it finds. The avatar test runs a chain of steps: the
 * picture dialog starts the gallery, galleryPicture supplies the gallery's answer, the crop
 * screen's result is handed back with receiveResult, and the upload is confirmed in the server's
 * store.
 */
package com.zk.haoayi.employer.activity.tabsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zk.haoayi.employer.AppServer;
import com.zk.haoayi.employer.R;
import com.zk.haoayi.employer.activity.CropViewActivity;
import com.zk.haoayi.employer.activity.UserLoginActivity;
import com.zk.haoayi.employer.activity.mineActivity.BoxActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractListActivity;
import com.zk.haoayi.employer.activity.mineActivity.ContractTest;
import com.zk.haoayi.employer.activity.mineActivity.CreditActivity;
import com.zk.haoayi.employer.activity.mineActivity.MyAppointActivity;
import com.zk.haoayi.employer.activity.mineActivity.OrderManagementActivity;
import com.zk.haoayi.employer.activity.mineActivity.YuEActivity;
import com.zk.haoayi.employer.activity.mineActivity.ZhaoPingListActivity;
import com.zk.haoayi.employer.application.MyApplication;
import com.zk.haoayi.employer.system.CommonValue;
import com.zk.haoayi.server.ReplacementServer;
import com.zk.haoayi.server.Store;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Its store holds the uploaded files that the avatar test reads at the end.
	 */
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.reset();
	}

	private static String currentTab(MainTabActivity main) {
		// Answers the selected tab's tag, one of home, mine, pref or look in these tests.
		return ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag();
	}

	/** A picture the gallery app picks (a file named so): answers its uri, which the content resolver maps to the file's path. */
	public static Uri galleryPicture(Activity activity, String name) throws Exception {
		// Writes a real 400x300 JPEG at quality 90 into the cache dir, so the path the uri
		// resolves to is a decodable image.
		final File picture = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Only the shadow content resolver knows this uri, through the cursor set below.
		Uri uri = Uri.parse("content://gallery.example/images/" + name);
		// The cursor ignores the column name and its own position: every column is index 0,
		// moveToFirst is always true, and getString always answers the picture's path. Any query
		// on the uri therefore resolves to that file.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}
		});
		return uri;
	}

	@Test
	public void startsOnTheHomeTabThroughMyApplication() {
		// Robolectric creates the manifest's application class, so the app's MyApplication is in
		// place before any activity is built.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals("home", currentTab(main));
	}

	@Test
	public void tabsSwitchAndTheMineHeaderAsksToLogIn() {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		assertEquals("mine", currentTab(main));
		// Before login, the phone line shows the 登录/注册 prompt and the head image is gone.
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
		assertEquals(View.GONE, main.user_head.getVisibility());
		main.findViewById(R.id.rb_pref).performClick();
		assertEquals("pref", currentTab(main));
		main.findViewById(R.id.rb_looking).performClick();
		assertEquals("look", currentTab(main));
		main.findViewById(R.id.rb_home).performClick();
		assertEquals("home", currentTab(main));

		// While logged out, a tap on the header starts UserLoginActivity with isResult set to
		// true.
		main.findViewById(R.id.user_info).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(toLogin.getBooleanExtra("isResult", false));
	}

	@Test
	public void eachRowOfTheMineTabOpensItsScreen() {
		// Built from the package's launch intent instead of a bare intent, so the activity gets
		// the intent that a start from the launcher gives.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		// The two arrays are paired by index, seven entries each: rows[i] must start screens[i].
		int[] rows = { R.id.mine_zhaopin, R.id.mine_appoint, R.id.mine_order, R.id.mine_wallet, R.id.mine_credit,
				R.id.mine_box, R.id.mine_contract };
		Class<?>[] screens = { ZhaoPingListActivity.class, MyAppointActivity.class, OrderManagementActivity.class,
				YuEActivity.class, CreditActivity.class, BoxActivity.class, ContractListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInHeaderShowsTheServersNameAndPhone() throws Exception {
		AppServer.logIn();
		final MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		main.findViewById(R.id.rb_mine).performClick();
		// The name appears only after the server answers, so the test waits on it. By then the
		// phone is shown and is also saved in CommonValue.
		AppServer.await(() -> "李先生".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
		assertEquals("13800000002", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
		assertEquals("13800000002", CommonValue.getUserPhone(main));
	}

	@Test
	public void changeTheAvatarFromTheGallery() throws Exception {
		// The employer record is kept so headImg can be checked after the upload.
		final Store.Employer employer = AppServer.logIn();
		final MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		// a photo taken on an earlier day stays: the camera writes over it
		File earlier = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "user_head.jpg");
		// An empty file at the saved path is enough, because only its path has to reach the media
		// scanner.
		earlier.getParentFile().mkdirs();
		earlier.createNewFile();
		CommonValue.saveRawImageExternalPath(main, earlier.getPath());
		// Registers ContractTest's MediaScanner as the media store provider. Its scanned field is
		// cleared so the assertion below sees only this test's scan.
		Robolectric.setupContentProvider(ContractTest.MediaScanner.class, MediaStore.AUTHORITY);
		ContractTest.MediaScanner.scanned = null;
		main.findViewById(R.id.user_info).performClick();
		// Item 0 of the picture dialog takes a photo: the camera intent starts and the earlier
		// file's absolute path is scanned.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(earlier.getAbsolutePath(), ContractTest.MediaScanner.scanned);

		main.findViewById(R.id.user_info).performClick();
		// Item 1 opens the gallery through ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toGallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());

		// Answers the gallery request with the prepared uri. The activity resolves it to the
		// cached file's path and starts the crop screen with that path.
		shadowOf(main).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(galleryPicture(main, "picked.jpg")));

		Intent toCrop = shadowOf(main).getNextStartedActivity();
		assertEquals(new File(main.getCacheDir(), "picked.jpg").getPath(), toCrop.getStringExtra("path"));
		// The crop screen is built from the intent the activity sent and confirmed with its right
		// button. Its result code and intent are then handed back as Android would hand them.
		CropViewActivity crop = Robolectric.buildActivity(CropViewActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.right).performClick();
		shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		// The head image shows once the upload is done. At that point the store holds non-empty
		// bytes under headImg, which starts with upload/head/ and is also saved in CommonValue.
		AppServer.await(() -> main.user_head.getVisibility() == View.VISIBLE);
		assertTrue(employer.headImg.startsWith("upload/head/"));
		assertTrue(server.store.files.get(employer.headImg).length > 0);
		assertEquals(employer.headImg, CommonValue.getUserHeadImg(main));
	}
}
