/*
 * Shows a paged sticker picker whose result goes back to the calling screen. The user's own
 * stickers are read from the store_image table and written out as PNG files; they fill the first
 * pages, 20 per page. The 120 bundled drawable stickers follow on six more pages. A horizontal
 * swipe slides between pages using two stacked grids, and tapping a sticker finishes the activity
 * with its URI, an index string and the touch point. Edit mode deletes user stickers, and locked
 * bundled pages lead to purchase screens. currentPage, userPageCount and maxPage must be
 * recomputed together whenever the user list changes. getStickerArray also sets the lock button,
 * the page label and buyIndex, so the last page it built decides the lock state.
 */
package com.pritara.CalendarCore.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.Constant;
import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;
import com.webinetiads.ADActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerBookActivity extends ADActivity {
	
	/**
	 * Log tag for the page-count diagnostics in getStickerArray.
	 */
	public final String DEBUG = "com.pritara.wanwancalendarHD.sticker.StickerBookActivity";	
	
	Context mContext;
    ImageAdapter mImageAdapter;
    /**
     * Backs tmpgridView, which holds the incoming page while the slide animation runs.
     */
    ImageAdapter mImageAdapterTmp;
    /**
     * User sticker URIs. List index i appears on user page i / 20 at grid position i % 20.
     */
    public ArrayList<Uri> userIconPath;
    
    GridView gridView;
    GridView tmpgridView;
    
    ViewGroup mLayout;
    
    ImageView drawButton;
    ImageView backButton;
    ImageView editButton;
    
    ImageView deleteImage;
    
    Uri deleteUri;
    
    ImageButton lockButton;
    TextView pageView;
	
    ViewGroup pointLayout;
    ImageView[] pointView;
    
    ImageView shopButton;
    
    /**
     * Last touch point, with y shifted by the sticker_touchbase dimension. It is returned as "x"
     * and "y" with the chosen sticker.
     */
    private int touchX;
	private int touchY;
    
	/**
	 * Equals Activity.RESULT_FIRST_USER, so callers can tell it apart from RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_BACK = 1;
	
	/**
	 * Request codes that onActivityResult switches on.
	 */
	public final int CALL_DIY_STICKER = 1;
	public final int CALL_IN_APP = 2;
	public final int CALL_SHOP = 3;
	
	public final int GO_LEFT = 1;
	public final int GO_RIGHT = 2;
	
	/**
	 * Pages 0 to userPageCount-1 are user pages and the rest are bundled. With no user stickers,
	 * page 0 is empty and skipped, so pages run from 1 to maxPage.
	 */
	int currentPage = 0;
	int userPageCount = 0;
	int OurPageCount = 0;
	int maxPage = 0;
	
	/**
	 * 120 bundled stickers at 20 per page give exactly 6 bundled pages.
	 */
	int pageCount = 20;
	int totalCount = 120;
	int textStartIndex = 17;
	
	/**
	 * EDIT_MODE makes taps pick a user sticker for deletion. MOVE_MODE is true while a page slide
	 * runs, and taps are ignored then.
	 */
	boolean EDIT_MODE = false;
	boolean MOVE_MODE = false;
	
	/**
	 * One-based number of the last locked bundled book built by getStickerArray; 0 means none yet.
	 * The lock and shop handlers subtract 1 to index BuySettings arrays.
	 */
	int buyIndex = 0;
	
	/**
	 * Item sent to the last purchase screen, checked in onActivityResult to decide whether to hide
	 * the lock.
	 */
	private String buyItemStr = "";
	
	/**
	 * Position at ACTION_DOWN, compared with ACTION_UP to detect a swipe.
	 */
	int tmpX = 0;
	int tmpY = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //check swidth
        if (SystemSettings.checkW()) {
        	// The same checkW test later picks the large delete offset and the large edit and save
        	// icons, so they match this layout.
        	setContentView(R.layout.sticker_book_big);
		} else {
			setContentView(R.layout.sticker_book);
		}
        
        pointLayout = (ViewGroup) findViewById(R.id.point_layout);
        
        backButton = (ImageView) findViewById(R.id.sticker_back_button);
        drawButton = (ImageView) findViewById(R.id.sticker_draw_button);
        editButton = (ImageView) findViewById(R.id.sticker_edit_button);
        deleteImage = (ImageView) findViewById(R.id.button_delete);
        
        lockButton = (ImageButton) findViewById(R.id.sticker_page_lock);
		shopButton = (ImageView) findViewById(R.id.shop_button);
        pageView = (TextView) findViewById(R.id.sticker_page_num);
        
        deleteImage.setOnClickListener(mOnClickListener);

        backButton.setOnClickListener(mOnClickListener);
        drawButton.setOnClickListener(mOnClickListener);
        editButton.setOnClickListener(mOnClickListener);
        lockButton.setOnClickListener(mOnClickListener);
        shopButton.setOnClickListener(mOnClickListener);
        
        // Both stay hidden until getStickerArray builds a locked bundled page.
        lockButton.setVisibility(View.GONE);
        pageView.setVisibility(View.GONE);
        
        userIconPath = getDBSticker(mContext);
        int usrIconCount = userIconPath.size();
        // Ceiling division, e.g. 25 stickers: 25 % 20 = 5, so 25 / 20 + 1 = 2 user pages; 0
        // stickers gives 0 pages.
        if (usrIconCount%pageCount == 0) {
        	userPageCount = usrIconCount/pageCount;
		} else {
			userPageCount = (usrIconCount/pageCount) + 1;
		}
        
        if (totalCount%pageCount == 0) {
        	OurPageCount = totalCount/pageCount;
		} else {
			OurPageCount = (totalCount/pageCount) + 1;
		}
        
        // With 2 user pages, maxPage = 6 + 2 = 8, one dot per page.
        maxPage = OurPageCount + userPageCount;
        
        // Page 1 is read first, so the lock state left behind is page 0's.
        ArrayList<Uri> setNextIconPath = getStickerArray(1);
        ArrayList<Uri> setCurrentIconPath = getStickerArray(0);
        
        mImageAdapter = new ImageAdapter(this, setCurrentIconPath);
        gridView = (GridView) findViewById(R.id.sticker_grid);
        gridView.setAdapter(mImageAdapter);
        // Both grids share the listener, so a swipe is seen whichever grid is on top.
        gridView.setOnTouchListener(mOnTouchListener);
        
        mImageAdapterTmp = new ImageAdapter(this, setNextIconPath);
        tmpgridView = (GridView) findViewById(R.id.sticker_grid_tmp);
        tmpgridView.setAdapter(mImageAdapterTmp);
        tmpgridView.setOnTouchListener(mOnTouchListener);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Taps during a slide are dropped because the adapter contents are mid-swap.
				if (!MOVE_MODE) {
					Uri imgURI = mImageAdapter.mThumbIds.get(position);
		            
		            if (EDIT_MODE) {
		            	// Only user pages can be deleted. Tapping a bundled page in edit mode just
		            	// leaves edit mode.
		            	if (currentPage < userPageCount) {
		            		deleteUri = imgURI;
		            		
		            		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
				        		RelativeLayout.LayoutParams.WRAP_CONTENT,
				        		RelativeLayout.LayoutParams.WRAP_CONTENT);

		            		deleteImage.setVisibility(View.VISIBLE);
		            		
		            		int delete_offset = (int) getResources().getDimension(R.dimen.stickerbook_delete_offset);
		            		// Places the delete badge at the tapped cell's top-right. Left margin
		            		// = cell right edge minus the offset; top margin = cell top plus the
		            		// size-specific dimension minus the badge height.
		            		deleteParams.leftMargin = view.getLeft()+view.getWidth() - delete_offset;
		            		
		            		int dimen_y;
                            if (SystemSettings.checkW()) {
                                dimen_y = (int) getResources().getDimension(R.dimen.stickerbook_delete_y_big);
                            } else {
                                dimen_y = (int) getResources().getDimension(R.dimen.stickerbook_delete_y);
                            }
		            		deleteParams.topMargin =view.getTop()+dimen_y - deleteImage.getDrawable().getIntrinsicHeight();
		            		
		                    deleteImage.setLayoutParams(deleteParams);
		                    deleteImage.postInvalidate();
						} else {
							goEditMode(false);
						}
					} else {
		            	// A visible lock means the book is not bought, so taps on its stickers
		            	// return nothing.
		            	if (!lockButton.isShown()) {
		            		String stickerIndex;
		            		if (currentPage < userPageCount) {
			            		// A user sticker's index is its file name without the folder
			            		// prefix and ".png", i.e. the imgPath key stored in the database.
			            		stickerIndex = imgURI.toString().replace("file:///sdcard/pritara/", "").replace(".png", "");
			            	} else {
			            		int count;
			            		if (userPageCount>0) {
			            			// One-based number across bundled stickers. E.g. 2 user pages,
			            			// page 3, position 4: 5 + (3-2)*20 = 25. With no user pages,
			            			// page 1 position 0 gives 1.
			            			count = (position+1) + (currentPage-userPageCount) * (pageCount);
			            		} else {
			            			count = (position+1) + (currentPage-1) * (pageCount);
			            		}
			            		
			            		// remap the grid position to the sticker number for this package
		            			if ("com.pritara.wanwancalendarHD".contains("P714")) {
		            				int tmpInt = count;
			            			if(tmpInt < 21) {
			            				tmpInt = tmpInt;
			            			} else if (tmpInt >= 21 && tmpInt <= 37 )  {
									   tmpInt = tmpInt - 20 + 113;
			            			} else {
									   tmpInt = tmpInt - 38 + 20 - 2;
			            			}
			            			
			            			if (count == 38 || count == 39) {
			            				tmpInt = count - 20 + 113 - 1;
									}
			            			
			            			// these positions cannot be picked
			            			if (count == 37 || count == 40) {
									    return;
									}
			            			
			            			count = tmpInt;
								}
		            			
				            	// count is one more than the drawable offset i used in
				            	// getStickerArray, so position and name match.
				            	String convertIndex = Constant.stickerFormat(count);
				            	stickerIndex = "appsticker_" + convertIndex;
			            	}
		            		sendStickerToLastActivity(imgURI, stickerIndex);
		            	}
		            }
				}
			}
		});
        // The second grid is only shown while goNextPage animates.
        tmpgridView.setVisibility(View.GONE);
        
        initPointUI();
        
        // With no user stickers the book opens on page 1, the first bundled page. Edit is hidden
        // because nothing can be deleted.
        if (userIconPath.size() == 0) {
        	currentPage = 1;
        	goNextPage(GO_RIGHT, true);
        	editButton.setVisibility(View.GONE);
		}
        
        //ad start
        mLayout = (ViewGroup)findViewById(R.id.root_layout);
        initAd(mLayout, 0);
        setADLog(2);
        
        Drawable diydrawImage = getResources().getDrawable(R.drawable.sticker_draw);
  		int diydrawHeight = diydrawImage.getIntrinsicHeight();
  	  	DisplayMetrics metrics = new DisplayMetrics();
  	  	getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	  	int screen_h = metrics.heightPixels;
  	  	Point adWH = getAD_WH();
        // Puts the ad above the bottom bar, e.g. 1280 screen, 120 draw image, 100 ad: y = 1280 -
        // 120 - 100 = 1060.
        setPutPosition(0, screen_h-diydrawHeight-adWH.y);
        
        //ad end
        showAd();
        
        // The same CalendarSettings.getCalendar flag also skips lock checks in getStickerArray and
        // the DIY limit in goToNextActivity.
        if (CalendarSettings.getCalendar(this)) {
			shopButton.setVisibility(View.GONE);
		}
    }
    
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			final int action = event.getAction();
	        final int x = (int) event.getX();
	        final int y = (int) event.getY();
	        
      		int touch_base = (int) mContext.getResources().getDimension(R.dimen.sticker_touchbase);
      		
      		// Updated on every event, so an item click that follows sends the latest point seen.
      		touchX = x;
	        touchY = y+touch_base;
	        
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				tmpX = x;
				tmpY = y;
				break;
				
			case MotionEvent.ACTION_UP:
				
				// No horizontal movement: return false so the grid still delivers the item click.
				if (tmpX == x) {
					return false;
				}
				
				// A swipe needs more than 50 px of horizontal travel. Smaller moves change
				// nothing.
				if (Math.abs(x-tmpX) > 50) {
					
					if (tmpX < x) {
						//swipe right: previous page
						currentPage--;
						// Clamps at the first page. Without user stickers, the first shown page is
						// 1 rather than 0.
						if (currentPage < 0) {
							currentPage = 0;
							return false;
						} else if (userIconPath.size() == 0 && currentPage == 0) {
							currentPage = 1;
							return false;
						}
						deleteImage.setVisibility(View.GONE);
						goNextPage(GO_LEFT, true);
					} else {
						//swipe left: next page
						currentPage++;
						// With user pages the last index is maxPage-1 (e.g. 8 pages give 0..7).
						// Without them pages are 1..maxPage (1..6).
						int lastPage = maxPage;
						if (userPageCount>0) {
							lastPage = maxPage - 1;
						}
						if (currentPage > lastPage) {
							currentPage = lastPage;
							return false;
						}
						deleteImage.setVisibility(View.GONE);
						goNextPage(GO_RIGHT, true);
					}
					
				}
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				// consume move events
				if (event.getAction() == MotionEvent.ACTION_MOVE) {	
                    return true;    
				}
				break;

			default:
	            break;
	        }
			return false;
		}
	};
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.sticker_back_button) {
				backToLastActivity();
			} else if (v.getId() == R.id.sticker_draw_button) {
				goToNextActivity();
			} else if (v.getId() == R.id.sticker_edit_button) {
				if (EDIT_MODE) {
					goEditMode(false);
				} else {
					goEditMode(true);
				}
			} else if (v.getId() == R.id.button_delete) {
				// Strips the URI down to the imgPath key used both as the database row key and as
				// the file name.
				String deleteFilePath = deleteUri.toString().replace("file:///sdcard/pritara/", "");
				deleteFilePath = deleteFilePath.replace(".png", "");
				removeStickerFromDB(deleteFilePath);
			} else if (v.getId() == R.id.sticker_page_lock) {
				// buyIndex is one-based, so book 1 is stickerItems[0].
				goToInApp(BuySettings.stickerItems[buyIndex-1]);
			} else if (v.getId() == R.id.shop_button) {
				// The item is recorded only when the current book is still locked, so
				// onActivityResult can unlock it on return.
				if (buyIndex > 0) {
					if (BuySettings.openStickerBooks[buyIndex-1]!=true) {
						buyItemStr = BuySettings.stickerItems[buyIndex-1];
					}
				}
				goToShop();
			}
			
		}
	};
	
	/**
	 * Returns up to 20 URIs for a page. For bundled pages it also shows or hides the lock and
	 * label and sets buyIndex. Callers that build two pages, like onCreate, must build the
	 * displayed one last.
	 */
	public ArrayList<Uri> getStickerArray(int tmpCurrentPage) {
		ArrayList<Uri> setIconPath = new ArrayList<Uri>();
		int usrIconCount = userIconPath.size();
		int start, end;
		
		//user
		if (tmpCurrentPage < userPageCount) {
			lockButton.setVisibility(View.GONE);
			// E.g. 25 user stickers, page 1: start 20, only 5 left, so end = 25.
			start = pageCount*tmpCurrentPage;
			if (usrIconCount-start > pageCount) {
				end = start + pageCount;
			} else {
				end = usrIconCount;
			}
			for (int i = start; i < end; i++) {
	            setIconPath.add(userIconPath.get(i));
	        }
			pageView.setVisibility(View.GONE);
		} else {//our
			if (!CalendarSettings.getCalendar(this)) {
				Log.d(DEBUG, "maxPager.....="+maxPage);
				Log.d(DEBUG, "tmpCurrentPage.....="+tmpCurrentPage);
				Log.d(DEBUG, "userPageCount.....="+userPageCount);
				Log.d(DEBUG, "CalendarSettings.getStickerMaxPage().....="+CalendarSettings.getStickerMaxPage());
				
				// Page 0 reaches this branch only when there are no user pages. That page is never
				// shown, so the lock state is left untouched.
				if (tmpCurrentPage == 0) {
					
				} else if (userPageCount == 0){
					//only our pages
					if (BuySettings.openStickerBooks[tmpCurrentPage-1]) {
						lockButton.setVisibility(View.GONE);
						pageView.setVisibility(View.GONE);
					} else {
						lockButton.setVisibility(View.VISIBLE);
						pageView.setVisibility(View.VISIBLE);
						buyIndex = tmpCurrentPage;
						String pageText = getString(R.string.sticker_page);
						// Replaces the "xx" placeholder in the label with the one-based book
						// number.
						pageText = pageText.replace("xx", String.valueOf(tmpCurrentPage));
						pageView.setText(pageText);
					}
				} else {
					//with user pages
					if (BuySettings.openStickerBooks[tmpCurrentPage-userPageCount]) {
						lockButton.setVisibility(View.GONE);
						pageView.setVisibility(View.GONE);
					} else {
						lockButton.setVisibility(View.VISIBLE);
						pageView.setVisibility(View.VISIBLE);
						String pageText = getString(R.string.sticker_page);
						// First bundled page (tmpCurrentPage == userPageCount) is book 1 here, the
						// same numbering as the branch above.
						pageText = pageText.replace("xx", String.valueOf(tmpCurrentPage-userPageCount+1));
						pageView.setText(pageText);
						buyIndex = tmpCurrentPage-userPageCount+1;
					}
					
				}
				
			}
			// E.g. 2 user pages, page 3: start = 20*(3-2) = 20. With no user pages, page 1: start
			// = 20*(1-0-1) = 0.
			start = pageCount*(tmpCurrentPage-userPageCount);
			if (userPageCount == 0) {
				start = pageCount*(tmpCurrentPage-userPageCount-1);
			}
			
			// Caps at 120, so the last page ends at sticker offset 119.
			if (totalCount-start > pageCount) {
				end = start + pageCount;
			} else {
				end = totalCount;
			}
			
			// bundled stickers are consecutive drawable ids
			for (int i = Math.max(start, 0); i < end; i++) {
	            // The drawable id is appsticker_001's id plus the sticker offset, so sticker 0 is
	            // appsticker_001 itself.
	            setIconPath.add(Uri.parse("android.resource://com.pritara.wanwancalendarHD/" + (R.drawable.appsticker_001+i)));
	        }
		}
		
		return setIconPath;
	}
	
	/**
	 * Deletes the table row by imgPath, then the PNG file. The list, page counts and view are
	 * refreshed only when the file delete succeeds.
	 */
	public void removeStickerFromDB(String path){
    	DatabaseHelper iGameDB = new DatabaseHelper(mContext, null, null, 1);
    	iGameDB.setTable("store_image");
		iGameDB.createTable();
		//Delete command
		String deleteCommand = "( imgPath == '" + path.replace("'", "''") + "' )";
		iGameDB.deleteUseCommand(deleteCommand);
		iGameDB.close();
		//delete file
        File vSDCard = Environment.getExternalStorageDirectory();
        // Parent plus name rebuilds the full external storage path before adding the sticker
        // folder.
        String deletepath = vSDCard.getParent()+"/"+vSDCard.getName()+"/pritara/";
        
        File file = new File(deletepath+path+".png");
        boolean deleted = file.delete();
        if (deleted) {
			userIconPath.clear();
			userIconPath = getDBSticker(mContext);
	        
	        int usrIconCount = userIconPath.size();
	        // Same ceiling division as onCreate, since the user count has changed.
	        if (usrIconCount%pageCount == 0) {
	        	userPageCount = usrIconCount/pageCount;
			} else {
				userPageCount = (usrIconCount/pageCount) + 1;
			}
	        
	        if (totalCount%pageCount == 0) {
	        	OurPageCount = totalCount/pageCount;
			} else {
				OurPageCount = (totalCount/pageCount) + 1;
			}
	        
	        maxPage = OurPageCount + userPageCount;
			if (userIconPath.size() == 0) {
				currentPage = 1;
	        	goNextPage(GO_RIGHT, true);
	        	goEditMode(false);//exit edit mode
	        	editButton.setVisibility(View.GONE);
			} else{
				// Redraws currentPage without animation after the removal.
				goNextPage(GO_LEFT, false);
			}
			deleteImage.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Same refresh as removeStickerFromDB, but the user list comes from a folder scan and no table
	 * row is touched.
	 */
	public void removeStickerFromSDCard(String path) {
       
        File file = new File(path);
        boolean deleted = file.delete();
        if (deleted) {
			userIconPath.clear();
	        userIconPath = getSDCardSticker();
	        
	        int usrIconCount = userIconPath.size();
	        if (usrIconCount%pageCount == 0) {
	        	userPageCount = usrIconCount/pageCount;
			} else {
				userPageCount = (usrIconCount/pageCount) + 1;
			}
	        
	        if (totalCount%pageCount == 0) {
	        	OurPageCount = totalCount/pageCount;
			} else {
				OurPageCount = (totalCount/pageCount) + 1;
			}
	        
	        maxPage = OurPageCount + userPageCount;
			if (userIconPath.size() == 0) {
				currentPage = 1;
	        	goNextPage(GO_RIGHT, true);
	        	goEditMode(false);//exit edit mode
	        	editButton.setVisibility(View.GONE);
			} else{
				goNextPage(GO_LEFT, false);
			}
			deleteImage.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Returns one file URI per stored user sticker, in query order. Each image is also read from
	 * the database and rewritten to the sticker folder, so every call writes files.
	 */
	public static ArrayList<Uri> getDBSticker(Context context) {
		
		ArrayList<Uri> userIconPath = new ArrayList<Uri>();
		
		// Asks only for the first column, which becomes the first field of each row string.
		int[] queryShow = {0};
        
        // LIKE with % wildcards matches any imgPath containing "usersticker_".
        String queryKey = "imgPath like '%usersticker_%'";
        
		DatabaseHelper iGameDB = new DatabaseHelper(context, null, null, 1);
        iGameDB.setTable("store_image");
		iGameDB.createTable();
		List<Object> queryResult = iGameDB.query(queryShow, null, queryKey, 
				null);
		iGameDB.close();
		
		for (int i = 0; i < queryResult.size(); i++) {
			
			// Each result row is one string whose first field, before "pritara_split", is the
			// imgPath.
			String[] splitResult = ((String)queryResult.get(i)).split("pritara_split");
			String imgPath = splitResult[0];
			
			// save the stored image to a file
	        File vSDCard = Environment.getExternalStorageDirectory();
	        
	        String path = vSDCard.getParent()+"/"+vSDCard.getName()+"/pritara/";
			
	        // Every call rewrites each stored image to the pritara folder as PNG, so the file
	        // URIs returned point at fresh copies.
	        Bitmap myBitmap = loadImage(imgPath, context);

	        // saveDBImage recycles the bitmap, so it is not used after this call.
	        saveDBImage(myBitmap, path+imgPath+".png");

	        // The URI uses the fixed /sdcard prefix that the item click and delete code strip off
	        // again.
	        userIconPath.add(Uri.parse("file:///sdcard/pritara/"+imgPath+".png"));
			
		}
		
		return userIconPath;
	}
	
	/**
	 * Reads the image column (index 1) of the row whose imgPath equals fileName. Returns null when
	 * DatabaseHelper.loadImage gives none.
	 */
	public static Bitmap loadImage(String fileName, Context mContext) {
        // column -> get data from database
        int[] queryShow = {1};
        String queryID = fileName;
        String[] queryCondition = {queryID};
        String queryKey = "imgPath=?";
        DatabaseHelper iGameDB = new DatabaseHelper(mContext, null, null, 1);
        iGameDB.setTable("store_image");
		iGameDB.createTable();
        Bitmap getBitmap = iGameDB.loadImage(queryShow, queryCondition, queryKey, null);
        iGameDB.close();
        if (getBitmap != null) {
            return getBitmap;
        } else {
            return null;
        }
    }
	
	/**
	 * Writes the bitmap to path as JPEG or PNG at quality 100 and then recycles it. Stream errors
	 * are printed and swallowed.
	 */
	public static void saveDBImage(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            OutputStream fOut = new FileOutputStream(file);
            // check bitmap
            if (bitmap != null) {
                // The format comes from a substring of the path. A path with neither ".jpg" nor
                // ".png" leaves an empty file.
                if (path.contains(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
                if (path.contains(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                }
            } else {
                // The file was already opened, so a null bitmap still leaves an empty file.
                Log.i("CACHE_BITMAP", "DrawingCache=null");
            }
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Recycled here, so the caller must not draw or save the same bitmap again.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
	
	/**
	 * Lists files whose names contain "usersticker_" in the sticker folder on external storage.
	 * Only that folder's direct children are checked.
	 */
	public ArrayList<Uri> getSDCardSticker() {
		
		ArrayList<Uri> userIconPath = new ArrayList<Uri>();
		
		File vSDCard = null;
		
		try {
			// Find SDCard
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_REMOVED)) {
				return userIconPath;
			} else {
				vSDCard = Environment.getExternalStorageDirectory();
			}
		} catch (Exception e) {
		}
				
		String path = vSDCard.getParent()+"/"+vSDCard.getName()+"/";
		
        File vPath = new File(path+"pritara/"); 
        // Check pritara
        if (!vPath.exists())
            vPath.mkdirs();
        
        int count = 0;
    	String search = "usersticker_";
    	
		File[] fArray = vSDCard.listFiles(); 
		for (File f : fArray) {// /1st Folder Layer   
			if (f.isDirectory()) {// is Folder
				//find pritara
				if (f.getName().compareTo("pritara") == 0) {
					//getFile
					for (File file : f.listFiles()) {
						if (file.getName().contains(search)) {
							userIconPath.add(Uri.parse("file:///sdcard/pritara/"+file.getName()));
							
							count++;
							
						}
					}
				}
			}
		} 
		
		return userIconPath;
	}
	
	/**
	 * Rebuilds one dot per page with the first dot selected. maxPage is at least 6 from the
	 * bundled pages, so index 0 exists.
	 */
	public void initPointUI() {
		pointLayout.removeAllViews();
		
		pointView = new ImageView[maxPage];
		for(int i=0;i<maxPage;i++){
			pointView[i] = new ImageView(this);
			pointView[i].setBackgroundResource(R.drawable.point_b);
			pointLayout.addView(pointView[i]);
		}
		
		pointView[0].setImageResource(R.drawable.point_a);
	}
	

	//currentPage
	public void setPointUI(final int index) {
		// Clears every dot, then selects the current one.
		for(int i=0;i<maxPage;i++){
			pointView[i].setImageResource(0);
			pointView[i].setBackgroundResource(R.drawable.point_b);
		}
		if (userPageCount>0) {
			pointView[(index)].setImageResource(R.drawable.point_a);
		} else {
			// Without user pages, page numbers start at 1, so page 1 maps to dot 0.
			pointView[(index-1)].setImageResource(R.drawable.point_a);
		}
		
	}
    
	/**
	 * The incoming page loads into tmpgridView, which slides in while gridView slides out.
	 * gridView gets the same page when its animation ends, and tmpgridView hides when its own
	 * ends. With run false both update at once without animation.
	 */
	public void goNextPage(final int direction, boolean run) {
		// Set first so taps are blocked until the second animation's end clears it.
		MOVE_MODE = true;
        this.gridView.setVisibility(View.VISIBLE);
        this.tmpgridView.setVisibility(View.VISIBLE);
        int animOne, animTwo;
        if (direction == GO_LEFT) {
        	animOne = R.anim.slide_right;
       	 	animTwo = R.anim.sticker_slide_right_1;
		} else {
			animOne = R.anim.sticker_slide_left_1;
	       	animTwo = R.anim.slide_left;
		}
        
        // Dots are rebuilt each time because maxPage changes after deletes or returning from the
        // DIY screen.
        initPointUI();
        setPointUI(currentPage);
       	// This call also sets the lock and label for currentPage.
       	ArrayList<Uri> setNextIconPath = getStickerArray(currentPage);
       	mImageAdapterTmp.setThumbIds(setNextIconPath);
       	tmpgridView.setAdapter(mImageAdapterTmp);
       	
       	Animation slideAnimationOne = AnimationUtils.loadAnimation(mContext, animOne);
   	    slideAnimationOne.setAnimationListener(new Animation.AnimationListener() {

   		    @Override
   		    public void onAnimationStart(Animation animation) {
   		    }

   		    @Override
   		    public void onAnimationRepeat(Animation animation) {
   		    }

   		    @Override
   		    public void onAnimationEnd(Animation animation) {
   		    	// Reloads the main grid with currentPage once it has slid out, so it shows the
   		    	// same page when tmpgridView hides.
   		    	ArrayList<Uri> setCurrentIconPath = getStickerArray(currentPage);
   			    mImageAdapter.setThumbIds(setCurrentIconPath);
   			    gridView.setVisibility(View.VISIBLE);
   		        gridView.setAdapter(mImageAdapter);
   		    }
   	    });
   	   
   	   Animation slideAnimationTwo = AnimationUtils.loadAnimation(mContext, animTwo);
       slideAnimationTwo.setAnimationListener(new Animation.AnimationListener() {

          @Override
		  public void onAnimationStart(Animation animation) {
		  }

		  @Override
		  public void onAnimationRepeat(Animation animation) {
		  }

		  @Override
		  public void onAnimationEnd(Animation animation) {
			  // Only the incoming grid's animation end re-enables taps and hides the overlay grid.
			  MOVE_MODE = false;
			  tmpgridView.setVisibility(View.GONE);
		  }
       });

       // run false is used after deletions, to redraw the page in place.
       if (run) {
   		    gridView.setAnimation(slideAnimationOne);
   		    slideAnimationOne.start();
   		    
   		    tmpgridView.setAnimation(slideAnimationTwo);
   		    slideAnimationTwo.start();
   		    tmpgridView.postInvalidate();
   	    } else {
   	    	ArrayList<Uri> setCurrentIconPath = getStickerArray(currentPage);
			mImageAdapter.setThumbIds(setCurrentIconPath);
			gridView.setVisibility(View.VISIBLE);
	        gridView.setAdapter(mImageAdapter);
	        
	        MOVE_MODE = false;
	        tmpgridView.setVisibility(View.GONE);
   	    }
	}
	
	/**
	 * Opens the shop only with a mobile network, as reported by Constant.isMobileNetworkAvailable;
	 * otherwise it shows the no-connection dialog.
	 */
	public void goToShop() {
		if (Constant.isMobileNetworkAvailable(this)) {
			Intent intent = new Intent();
        	intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.ShoppingActivity");
        	startActivityForResult(intent, CALL_SHOP);
		} else {
			Constant.showConnectionNADialog(this);
		}
		
	}
	
	/**
	 * Switches the edit button between its edit and save icons and hides or restores back and
	 * draw. Leaving edit mode also hides the delete badge.
	 */
	public void goEditMode(boolean edit) {
		EDIT_MODE = edit;
		if (edit) {
			//action
			if (SystemSettings.checkW()) {
				editButton.setImageResource(R.drawable.new_save_big);
			} else {
				editButton.setImageResource(R.drawable.new_save);
			}
			// With back and draw hidden, the edit button is the only way out of edit mode.
			drawButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		} else {
			//default
			if (SystemSettings.checkW()) {
				editButton.setImageResource(R.drawable.new_edit_big);
			} else {
				editButton.setImageResource(R.drawable.new_edit);
			}
			deleteImage.setVisibility(View.GONE);
			drawButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Returns the chosen sticker: the URI as data, plus the touch point and the index string, then
     * finishes.
     */
    public void sendStickerToLastActivity(Uri imgURI, String stickerIndex) {
        Intent intent = new Intent();
        intent.setData(imgURI);
        intent.putExtra("x", touchX);
        intent.putExtra("y", touchY);
        intent.putExtra("stickerIndex", stickerIndex);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    public void backToLastActivity() {
    	setResult(RESULT_BACK);
    	finish();
    }
    
    /**
     * Unless getCalendar or openDiySticker is set, having 8 or more stored stickers sends the user
     * to buy the DIY item instead of opening the drawing screen.
     */
    public void goToNextActivity() {
		if ((!CalendarSettings.getCalendar(this)) && (!BuySettings.openDiySticker)) {
			// getDBSticker also rewrites every stored image to a file as a side effect.
			ArrayList<Uri> userIconPath = getDBSticker(mContext);
			if (userIconPath.size()>=8) {
				goToInApp(BuySettings.DIYSTICKER_ITEM);
			} else {
				Intent intent = new Intent();
				intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.diy.DiyStickerActivity");
				startActivityForResult(intent, CALL_DIY_STICKER);
			}
		} else {
			Intent intent = new Intent();
			intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.diy.DiyStickerActivity");
			startActivityForResult(intent, CALL_DIY_STICKER);
		}
    }
    
    /**
     * Opens the purchase screen for one item and records it in buyItemStr for the result check.
     */
    public void goToInApp(String buyItem) {
    	Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.BuyActivity");
		Bundle extras = new Bundle();
		extras.putInt("show", 1);
		extras.putString("buyItem", buyItem);
		buyItemStr = buyItem;
		intent.putExtras(extras);
		startActivityForResult(intent, CALL_IN_APP);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CALL_DIY_STICKER:
				if (resultCode == RESULT_OK) {
				} else if (resultCode == RESULT_BACK) {
					// Only RESULT_BACK reloads the list from the database and recomputes pages.
					// The view returns to page 0, or to page 1 with a slide when no user stickers
					// exist.
					editButton.setVisibility(View.VISIBLE);
					userIconPath.clear();
					userIconPath = getDBSticker(mContext);
					int usrIconCount = userIconPath.size();
					
					currentPage = 0;
			        if (usrIconCount%pageCount == 0) {
			        	userPageCount = usrIconCount/pageCount;
					} else {
						userPageCount = (usrIconCount/pageCount) + 1;
					}
			        
			        if (totalCount%pageCount == 0) {
			        	OurPageCount = totalCount/pageCount;
					} else {
						OurPageCount = (totalCount/pageCount) + 1;
					}
			        
			        maxPage = OurPageCount + userPageCount;
			        
			        if (userIconPath.size() == 0) {
			        	currentPage = 1;
			        	goNextPage(GO_RIGHT, true);
					} else{
						goNextPage(GO_LEFT, false);
					}
			        goEditMode(false);
				}
				break;
			case CALL_IN_APP:
				// Both OK and cancel re-check state: the lock hides when getCalendar is set, or
				// when the recorded sticker item's book now reads open.
				if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
					if (CalendarSettings.getCalendar(this) || (buyItemStr.contains(BuySettings.STICKER_ITEM) && buyIndex > 0 && BuySettings.openStickerBooks[buyIndex-1]==true)) {
						lockButton.setVisibility(View.GONE);
						pageView.setVisibility(View.GONE);
						
						if (CalendarSettings.getCalendar(this)) {
							shopButton.setVisibility(View.GONE);
						}
					}
				}
				break;
			case CALL_SHOP:
				if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
					// Same check as the purchase result, since the shop can unlock the same books.
					if (CalendarSettings.getCalendar(this) || (buyItemStr.contains(BuySettings.STICKER_ITEM) && buyIndex > 0 && BuySettings.openStickerBooks[buyIndex-1]==true)) {
						lockButton.setVisibility(View.GONE);
						pageView.setVisibility(View.GONE);
						
						if (CalendarSettings.getCalendar(this)) {
							shopButton.setVisibility(View.GONE);
						}
					}
				}
				break;
		}
	}
	
}
