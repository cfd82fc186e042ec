package com.pritara.CalendarCore.diary;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Diary editor. Holds deleteTrashFile, which BackupActivity calls after a restore.
 */
public class DiaryEditActivity extends Activity {

	/**
	 * Deletes the image files cached from the store_image table of the replaced database: every
	 * "<imgPath>.png" or ".jpg" in the pritara folder (see StickerBookActivity.saveDBImage). The
	 * backups there are left alone.
	 */
	public static void deleteTrashFile(Context context) {
		File vSDCard = Environment.getExternalStorageDirectory();
		File[] files = new File(vSDCard.getParent() + "/" + vSDCard.getName() + "/pritara/").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))) {
				file.delete();
			}
		}
	}
}
