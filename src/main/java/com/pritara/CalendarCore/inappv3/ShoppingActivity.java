/*
 * Runs the coin shop screen: it lists unlockable items from string and integer resources and the
 * unlock flags in BuySettings, checks the balance when a row's buy action fires, and unlocks the
 * item once the price is taken. The balance is kept locally in BuySettings or, with useTapjoy, by
 * Tapjoy; rewards come from rewarded videos, SponsorPay deltas, diary awards and a one-time grant.
 * Tapjoy callbacks only set currentState, point_total, isBuyOK and displayText and post to
 * mHandler, where updateResultsInUi acts on them. A purchase runs MyHandler, a confirm dialog or
 * background picker, spendIcons, then buyResult, which rebuilds the list.
 */
package com.pritara.CalendarCore.inappv3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Passes itself as the callback to every Tapjoy request, and is the click listener for the three
 * buttons, which onClick tells apart by view id.
 */
public class ShoppingActivity extends Activity implements View.OnClickListener,TapjoyNotifier,TapjoyFeaturedAppNotifier,TapjoySpendPointsNotifier,TapjoyDisplayAdNotifier,TapjoyAwardPointsNotifier,TapjoyEarnedPointsNotifier,TapjoyVideoNotifier{
	ImageButton offerWallButton;
	ImageButton moreCoinsButton;
	Button pointsTextView;
	ListView shoppingListView;
	ShoppingListAdapter shopListAdapter;
	ImageView backButton;
	
	/**
	 * Text of the pending purchase, the row label, a colon, the price and the coin word; set in
	 * MyHandler and shown by the confirm dialog or handed to the background picker.
	 */
	String buyMsg ="";
	MyHandler myHandler;
	/**
	 * buyCoins is the price of the pending purchase, buyIndex its index in BuySettings.buyItems
	 * (which outside zh locales can be the list row plus one), and buyBgIndex the background
	 * number returned by the picker.
	 */
	int buyCoins = 0;
	int buyIndex = 0;
	int buyBgIndex = 0;
	/**
	 * Four parallel lists read by the same row position: buy_items index, bought state (1 bought,
	 * 0 not, -1 hidden), label and price.
	 */
	private List<Integer> _indexArrayList = null;
	private List<Integer> _isBuyArrayList = null;
	private List<String> _textArrayList = null;
	private List<Integer> _coinArrayList = null;
	Context context;
	boolean useTapjoy = false;
	/**
	 * Values of currentState; each selects one branch of updateResultsInUi.
	 */
	public final int spendCoins = 0;
	public final int earnCoins = 1;
	public final int getCoins = 2;
	public final int awardCoins = 3;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public final int CALL_MORECOINS = 1;
	public final int CALLUNLOCK_BG = 3;
	
	/**
	 * Created together with the activity, so its posts run on the main thread; Tapjoy callbacks
	 * use it to reach the views.
	 */
	final Handler mHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateResultsInUi();
	    }
	};
	
	/**
	 * Last total reported by Tapjoy; with useTapjoy it is both the shown balance and the balance
	 * checked before a purchase.
	 */
	int point_total ;
	/**
	 * Row position of the first sticker row, used by buyResult to turn a row back into a sticker
	 * book index.
	 */
	int stickerStartIndex = 0;
	/**
	 * Row currently drawn with the highlighted background, so the next tap can restore its normal
	 * background.
	 */
	View tmpSelectedView = null;
	/**
	 * -1 means no row is selected.
	 */
	int selectedIndex = -1;
	/**
	 * Item key from the launching intent's buyItem extra; the row whose key matches is
	 * preselected. Stays empty when the extra is absent.
	 */
	String buyItemStr = "";
	// list position of the item hidden for non-Chinese locales
	int notDisplayIndex = 6;
	/**
	 * Sticker books below this index are not listed; book freeStickerPage becomes the first
	 * sticker row.
	 */
	int freeStickerPage = 2;
	/**
	 * Message shown by showEarnDialog; several callbacks overwrite it.
	 */
	String displayText = "";
	String currency_name;
	/**
	 * Stays -1 until a callback sets it, which falls to the default branch of updateResultsInUi.
	 */
	public int currentState = -1;

	/**
	 * Receives the SponsorPay currency delta requested in each onResume.
	 */
	SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {
		@Override
		public void onSPCurrencyServerError(CurrencyServerAbstractResponse response) {
			Log.d("SPCurrencyServerListener", "Request or Response Error: " + response.getErrorType());
		}

		@Override
		public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
			Log.d("SPCurrencyServerListener", "Response From Currency Server. Delta of Coins: "
					+ String.valueOf(response.getDeltaOfCoins()) + ", Latest Transaction Id: "
					+ response.getLatestTransactionId());
			// The delta is cast to int; a zero or negative delta changes nothing and shows no
			// dialog.
			int amount = (int) response.getDeltaOfCoins();
			if(amount>0){
				// Adds the delta to the local balance; the label is redrawn only in local mode,
				// since with Tapjoy it shows point_total.
				BuySettings.setMyCoins(context, amount);
				String getCoinStr = getString(R.string.buy_getcoin);
				// The buy_getcoin text holds the placeholder xxxx, replaced by the amount, so a
				// delta of 120 puts 120 in the message.
				getCoinStr = getCoinStr.replace("xxxx", String.valueOf(amount));
				displayText = getCoinStr;
				showEarnDialog();
				if(!useTapjoy){
					updateMyCoinText();
				}
			}
		}
	};

	/**
	 * Layout, view lookup and the first list build come before the coin grants, because
	 * updateMyCoinText writes to pointsTextView and the adapter needs myHandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = this;
	    TapjoyInit();
	    // Chooses the larger layout when SystemSettings.checkW() is true; both are read with the
	    // same view ids below.
	    if(SystemSettings.checkW()){
	    	setContentView(R.layout.shopping_big);
	    }else{
	    	setContentView(R.layout.shopping);	    	
	    }
	    // Without extras or without buyItem, buyItemStr stays empty, so no row is preselected.
	    Bundle params = getIntent().getExtras();
	    if (params != null) {
            buyItemStr = params.getString("buyItem");
            if(buyItemStr==null){
            	buyItemStr = "";
            }
        }
	    offerWallButton = (ImageButton)findViewById(R.id.go_offerwall);
	    offerWallButton.setOnClickListener(this);

	    moreCoinsButton = (ImageButton)findViewById(R.id.go_morecoins);
	    moreCoinsButton.setOnClickListener(this);
	    pointsTextView = (Button)findViewById(R.id.user_coins);
	    backButton =(ImageView)findViewById(R.id.shop_back);
	    backButton.setOnClickListener(this);
	    shoppingListView = (ListView)findViewById(R.id.shopping_list_view);
	    shoppingListView.setCacheColorHint(Color.TRANSPARENT);
	    myHandler = new MyHandler();
	    // The adapter gets myHandler, so buy actions on a row arrive in MyHandler.handleMessage.
	    shopListAdapter = new ShoppingListAdapter(this,myHandler);
	    loadShoppingData();	   
	    // Pending diary awards pay 500 coins each, so 3 awards give 1500; with Tapjoy they go
	    // through awardTapPoints and the label follows the callbacks, locally they are added at
	    // once.
	    int awardCount = BuySettings.getDiaryAddAward(context);
	    if(awardCount>0){
	    	Log.d("com.pritara.wanwancalendarHD","award count="+awardCount);
	    	if(useTapjoy){
	    		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(500*awardCount,this);
	    	}else{
	    		BuySettings.setMyCoins(context, 500*awardCount);
	    		updateMyCoinText();
	    	}
	    }else{
	    	// No award: with Tapjoy the balance is fetched so getUpdatePoints can show it.
	    	if(useTapjoy){
	    		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);	    	
	    	}else{
	    		updateMyCoinText();
	    	}
	    }

	    
	    // Above API level 10 the thread policy is replaced by one that permits everything,
	    // including network calls on the main thread.
	    int device_SDK = Build.VERSION.SDK_INT;
	    if (device_SDK > 10) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
	    }
	    // One-time grant of 18000 coins; the flag is set before the coins are given, so later
	    // launches skip the grant.
	    if(!BuySettings.getBuyItem(this, BuySettings.SEND_FREE_COIN_1)){
			    BuySettings.setBuyItem(this, BuySettings.SEND_FREE_COIN_1);
			    if(useTapjoy){
				    TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(18000,this);	    	
			    }else{
			    	BuySettings.setMyCoins(context, 18000);
		    		updateMyCoinText();
			    }
	    }

	    
		String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

        // Starts Chartboost with the delegate below as its callback target; the lifecycle methods
        // further down forward each event to Chartboost.
        Chartboost.startWithAppId(this, appId, appSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this);
	    // isToday stores today's date when it differs, so on the first shop opening of a day the
	    // rewarded-video counter goes back to 0.
	    if(!isToday()){
	    	BuySettings.setBuyItem_Click(context, BuySettings.VIDEO_ITEM_2, 0);
	    }
	}
	/**
	 * Shows the local BuySettings balance, not point_total.
	 */
	private void updateMyCoinText(){
		int appCoins = BuySettings.getMyCoins(context);
		pointsTextView.setText(String.valueOf(appCoins));
	}
	/**
	 * Day-precision date key: two moments on the same calendar day format to equal strings.
	 */
	SimpleDateFormat Sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Returns false on its first call of a new day and true after that, because a differing stored
	 * ChartBoostTime day is replaced with today before returning. With a stored day A and today B
	 * it saves B and returns false; the next call on B returns true.
	 */
	public boolean isToday(){
		boolean back = true;
		Calendar c = Calendar.getInstance();
		String str = Sdf.format(c.getTime());
		String str2 = BuySettings.getDayString(context, "ChartBoostTime", "day");
		Log.d("wanwan android --- Chartboost 2","Splash AD Time : "+ str +" --- "+str2);
		if(!str.equals(str2)){
			BuySettings.setDayString(context, "ChartBoostTime", "day", str);
			back = false;
		}else{
			back = true;
		}
		return back;
	}
	
	private static final String TAG = "wanwan android --- Chartboost 2";

    private static final String APP_ID_PREFS_KEY = "YOUR_APP_ID";
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";


    /**
     * Chartboost callbacks; almost all only log, and the should-methods allow every request and
     * display.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(final String location)
        {
            Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));

                return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(final String location)
        {
        	Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
        	return true;
        }

        @Override
        public void didCacheInterstitial(final String location)
        {
        	Log.i(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
        }

        @Override
        public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error)
        {
            Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
            
        }

        @Override
        public void didDismissInterstitial(final String location)
        {
            Log.i(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
            
            
        }

        @Override
        public void didCloseInterstitial(final String location)
        {
            Log.i(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
        }

        @Override
        public void didClickInterstitial(final String location)
        {
            Log.i(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
        }

        @Override
        public void didDisplayInterstitial(final String location)
        {
            Log.i(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
            
        }

        @Override
        public boolean shouldRequestMoreApps(final String location)
        {
            Log.i(TAG, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(final String location)
        {
            Log.i(TAG, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
            return true;
        }

        // Failed more-apps loads and failed click recording also show a short toast with the error
        // name.
        @Override
        public void didFailToLoadMoreApps(final String location, final CBError.CBImpressionError error)
        {
            Log.i(TAG, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
            Toast.makeText(getApplicationContext(), "MORE APPS REQUEST FAILED - " + error.name(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void didCacheMoreApps(final String location)
        {
            Log.i(TAG, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
        }

        @Override
        public void didDismissMoreApps(final String location)
        {
            Log.i(TAG, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
        }

        @Override
        public void didCloseMoreApps(final String location)
        {
            Log.i(TAG, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
        }

        @Override
        public void didClickMoreApps(final String location)
        {
            Log.i(TAG, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
        }

        @Override
        public void didDisplayMoreApps(final String location)
        {
            Log.i(TAG, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
        }

        @Override
        public void didFailToRecordClick(final String uri, final CBError.CBClickError error)
        {
            Log.i(TAG, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name());
            Toast.makeText(getApplicationContext(), "FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name(), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
        }

        // When a rewarded video cannot load the user sees an error toast and the Tapjoy offer wall
        // opens in its place.
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location != null ? location : "null", error.name()));
	    	Toast.makeText(getApplicationContext(),context.getResources().getString(R.string.more_coin_watchVideo_error), Toast.LENGTH_SHORT).show();
        	
	    	TapjoyConnect.getTapjoyConnectInstance().showOffers();
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));

        }

        @Override
        public void didCloseRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
        }

        @Override
        public void didClickRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
        }

        // Pays a fixed 50 coins whatever reward is passed, marks VIDEO_ITEM_2 bought and raises
        // the day's video count that onClick checks. With a count of 1 it becomes 2, and the next
        // tap on the offer wall button opens Tapjoy offers instead of a video.
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
            
            
            
    		BuySettings.setBuyItem(context, BuySettings.VIDEO_ITEM_2);
            BuySettings.setMyCoins(context, 50);
    		updateMyCoinText();
    	    int _cnt = BuySettings.getBuyItem_Click(context, BuySettings.VIDEO_ITEM_2)+1;
    	    BuySettings.setBuyItem_Click(context, BuySettings.VIDEO_ITEM_2, _cnt);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        @Override
        public void willDisplayVideo(String location) {
            Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
        }

    };

    
	/**
	 * Rebuilds the four lists and the adapter from the buy_items and buy_coin_items resources,
	 * which are read by the same index, and from the unlock flags loaded by BuySettings.loadDB.
	 * Runs on create and after each purchase. Until the hidden row is removed, a row's position
	 * equals its buy_items index.
	 */
	private void loadShoppingData(){
  	    Log.d("com.pritara.wanwancalendarHD","loadShoppingData......");
  	    Resources res = getResources();
		String[] buyItems = res.getStringArray(R.array.buy_items);
		int[] buycoinItems = res.getIntArray(R.array.buy_coin_items);
	    
	    Log.d("com.pritara.wanwancalendarHD","buyItems COUNT......"+buyItems.length);
	    Log.d("com.pritara.wanwancalendarHD","buycoinItems COUNT......"+buycoinItems.length);
	    // Loads the unlock flags read in the loop below.
	    BuySettings.loadDB(context);
	    // Fresh lists on each call, so a reload replaces the old rows instead of adding to them.
	    _indexArrayList = new ArrayList<Integer>();
	    _isBuyArrayList = new ArrayList<Integer>();
	    _textArrayList = new ArrayList<String>();
	    _coinArrayList = new ArrayList<Integer>();
	    String locale = SystemSettings.getLocale();
	    Log.d("com.pritara.wanwancalendarHD","locale="+locale);
	    for(int i=0;i<buyItems.length;i++){
	    	Log.d("com.pritara.wanwancalendarHD","i="+i);
	    	// The diary background row counts as bought only when every background is open, for
	    	// example 8 of 8; its label shows the count.
	    	if(BuySettings.buyItems[i]==BuySettings.DIARYBG_ITEM){
	    		if(BuySettings.openDiaryCount == BuySettings.openDiaryBg.length){
	    			_isBuyArrayList.add(1);
	    		}else{
	    			_isBuyArrayList.add(0);	    			
	    		}
    		}else{
    			// One sticker item expands into one row per sticker book from freeStickerPage on,
    			// using consecutive buy_items entries starting at i. With 5 books, freeStickerPage
    			// 2 and i 4, rows 4, 5 and 6 stand for books 2, 3 and 4.
    			if(BuySettings.buyItems[i]==BuySettings.STICKER_ITEM){
    				stickerStartIndex = i;
    				for(int index=freeStickerPage ;index<BuySettings.openStickerBooks.length;index++){
    					if(BuySettings.openStickerBooks[index]){
    						_isBuyArrayList.add(1);
    					}else{
    						_isBuyArrayList.add(0);	    						
    					}
    					_indexArrayList.add(index-freeStickerPage+i);
    					_textArrayList.add(buyItems[index-freeStickerPage+i]);
    					_coinArrayList.add(buycoinItems[index-freeStickerPage+i]);	
    					Log.d("xxxxxxxxxx","add...."+index);
    					Log.d("xxxxxxxxxx","BuySettings.stickerItems[index]...."+BuySettings.stickerItems[index]);
    					if(buyItemStr.equals(BuySettings.stickerItems[index])){
    						selectedIndex = index-freeStickerPage+i;
    					}
    				}
    				// Skips past the rows just added: with 5 books i grows by 2, and the loop's
    				// i++ then moves it to the entry after the last sticker row.
    				i += BuySettings.openStickerBooks.length-freeStickerPage-1;
    				continue;
    			}else if(BuySettings.buyItems[i]==BuySettings.DIARYADD_ITEM){
    				if(BuySettings.openDiaryAdd){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.CALENDARBG_ITEM){
    				if(BuySettings.openCalendarBg){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.DISPLAYDATE_ITEM){
    				
    				Log.d("xxxxxxxxx","not display i="+i);
    				// The display-date row is offered only when the locale contains zh; elsewhere
    				// it is marked -1 and removed after the loop.
    				if(locale.contains("zh")){
	    				if(BuySettings.openDisplayDate){
		    				_isBuyArrayList.add(1);
		    			}else{
		    				_isBuyArrayList.add(0);	    				
		    			}    				
    				}else{
	    				_isBuyArrayList.add(-1);
    				}
    			}else if(BuySettings.buyItems[i]==BuySettings.EVENTCATEGORY_ITEM){
    				if(BuySettings.openEventCategory){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.DIARYCATEGORY_ITEM){
    				if(BuySettings.openDiaryCategory){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.PASSWORD_ITEM){
    				if(BuySettings.openPassword){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.DIYSTICKER_ITEM){
    				if(BuySettings.openDiySticker){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.DATABACKUP_ITEM){
    				if(BuySettings.openDataBackUp){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}else if(BuySettings.buyItems[i]==BuySettings.REMOVEADS_ITEM){
    				if(BuySettings.removeAds){
	    				_isBuyArrayList.add(1);
	    			}else{
	    				_isBuyArrayList.add(0);	    				
	    			}    				
    			}
    		}
    		// Shared tail for single-row items; the sticker branch continues before reaching it.
    		_indexArrayList.add(i);
    		if(BuySettings.buyItems[i]==BuySettings.DIARYBG_ITEM){    			
	    		_textArrayList.add(buyItems[i]+"("+BuySettings.openDiaryCount+"/"+BuySettings.openDiaryBg.length+")");
    		}else{
	    		_textArrayList.add(buyItems[i]);	    			
    		}
    		_coinArrayList.add(buycoinItems[i]);
    		// Preselects the row whose item key equals the buyItem extra.
    		if(buyItemStr!=null && buyItemStr.equals(BuySettings.buyItems[i])){
    			Log.d("xxxxxxxxx","user想購買項目..."+buyItemStr);
    			selectedIndex = i;
    		}
    	}
	    
	    // Only the row at notDisplayIndex is checked for -1; removing it moves every later row up
	    // by one position.
	    if(_isBuyArrayList.get(notDisplayIndex)==-1){
	    	Log.d("xxxxxxxxx","_textArrayList"+_textArrayList.get(notDisplayIndex));
	    	_indexArrayList.remove(notDisplayIndex);
	    	_textArrayList.remove(notDisplayIndex);
	    	_coinArrayList.remove(notDisplayIndex);
	    	_isBuyArrayList.remove(notDisplayIndex);
	    }
	    
	    shopListAdapter.init(_indexArrayList,_isBuyArrayList,_textArrayList,_coinArrayList);	    
	    // selectedIndex is a buy_items index, so outside zh locales items after the removed row
	    // are shown one lower, for example item 8 at row 7.
	    if(locale.contains("zh")){
	    	shopListAdapter.setSelectedIndex(selectedIndex);	    		    	
	    }else{
	    	if(selectedIndex>notDisplayIndex){
		    	shopListAdapter.setSelectedIndex(selectedIndex-1);	    		    		    	
	    	}else{
		    	shopListAdapter.setSelectedIndex(selectedIndex);	    		    	
	    	}
	    }
	    shoppingListView.setAdapter(shopListAdapter);
	    if(selectedIndex!=-1){
		    if(locale.contains("zh")){
		    	shoppingListView.setSelection(selectedIndex);	    		    	
		    }else{
		    	if(selectedIndex>notDisplayIndex){
		    		shoppingListView.setSelection(selectedIndex-1);	    		    		    	
		    	}else{
		    		shoppingListView.setSelection(selectedIndex);	    		    	
		    	}
		    }
	    }
	    
	    // Tapping a row only highlights it and informs the adapter; buying starts from the
	    // adapter's message to MyHandler.
	    shoppingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (tmpSelectedView != null) {
					tmpSelectedView.setBackgroundResource(R.drawable.shop_textbar);
				}
				view.setBackgroundResource(R.drawable.shop_textbar_1);
				tmpSelectedView = view;
				selectedIndex = position;
				shopListAdapter.setSelectedIndex(selectedIndex);
			}			
		});

	}
	/**
	 * Opens the diary background picker with fromshop and the purchase text; its answer comes back
	 * in onActivityResult under CALLUNLOCK_BG.
	 */
	private void goToUnlockBg(){
		Intent intent_bg = new Intent();
		intent_bg.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.diary.DiaryBackgroundImageSwitcher");
		intent_bg.putExtra("fromshop", 1);
		intent_bg.putExtra("buyMsg", buyMsg);
		startActivityForResult(intent_bg,CALLUNLOCK_BG);
	}
	/**
	 * Handles returns from the more-coins screen and the background picker, keyed by the request
	 * codes above.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("com.pritara.wanwancalendarHD"," requestCode"+requestCode+"...resultCode"+resultCode);
		switch(requestCode){
			case CALL_MORECOINS:{
				// When CalendarSettings.getCalendar returns true the shop closes after the
				// more-coins screen returns.
				if(CalendarSettings.getCalendar(this)){
					finish();
				}
				// The label is refreshed on OK or cancel; other result codes leave it.
				if(resultCode ==RESULT_OK || resultCode==RESULT_CANCELED){
					updateMyCoinText();
				}
				break;
			}
			case CALLUNLOCK_BG:{
				if(resultCode==RESULT_OK){
					// buyResult opens bgIndex minus one, so a missing extra (default 1) opens
					// background 0.
					buyBgIndex = data.getIntExtra("bgIndex", 1);
					Log.d("com.pritara.wanwancalendarHD","buyBgIndex="+buyBgIndex);
					spendIcons();
				}
				break;
			}
		}
	}

	
	/**
	 * Without Tapjoy, the coins are taken and the item unlocked right away. With Tapjoy, the
	 * unlock waits for getSpendPointsResponse, which sets currentState to spendCoins and posts to
	 * updateResultsInUi.
	 */
	public void spendIcons(){
		if(useTapjoy){
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(buyCoins,this);
		}else{
			// Local mode passes the price as a negative delta: a balance of 1000 and a price of
			// 300 leave 700.
			BuySettings.setMyCoins(context,-buyCoins);
			updateMyCoinText();
			buyResult(true);
		}
		
	}
	/**
	 * Unlocks the item at buyIndex and rebuilds the list; false does nothing. A sticker row maps
	 * back to a book: buyIndex 5 with stickerStartIndex 4 and freeStickerPage 2 opens book 3.
	 */
	public void buyResult(boolean result){
		if(result){
			if(BuySettings.buyItems[buyIndex]==BuySettings.DIARYBG_ITEM){
				// The background number from the picker minus one is the index opened.
				BuySettings.setDiaryItemOpen(context,buyBgIndex-1);
			}else if(BuySettings.buyItems[buyIndex]==BuySettings.STICKER_ITEM){
				BuySettings.setStickerItemOpen(context,buyIndex-stickerStartIndex+freeStickerPage);
			}else{
				BuySettings.setItemOpen(context,BuySettings.buyItems[buyIndex]);
			}
			Log.d("xxxxxxxxxxxx","reload shopping data...");
			loadShoppingData();
		}
	}
	
	/**
	 * Only OK spends coins; cancel leaves every field as it was, so the next buy action overwrites
	 * the pending purchase.
	 */
	private void showBuyDialog(){
		AlertDialog.Builder buyAlertDialog = new AlertDialog.Builder(this);
		buyAlertDialog.setTitle(R.string.buy_check);
		buyAlertDialog.setMessage(buyMsg);
		buyAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				spendIcons();
			}
		});

		buyAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		buyAlertDialog.create();
		buyAlertDialog.show();
	}
	
	private void showNotEnoughDialog(){
		AlertDialog.Builder buyAlertDialog = new AlertDialog.Builder(this);
		buyAlertDialog.setTitle("");
		buyAlertDialog.setMessage(R.string.buy_nocoin);
		buyAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});
		buyAlertDialog.create();
		buyAlertDialog.show();
	}
	/**
	 * Offer wall button: with fewer than two completed rewarded videos today it shows a Chartboost
	 * video, otherwise the Tapjoy offer wall.
	 */
	public void onClick(View view) {
        if(view.getId() == offerWallButton.getId()){
				
        	if(BuySettings.getBuyItem_Click(context, BuySettings.VIDEO_ITEM_2)<2){
				LoadVideo();
			}else{
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
        }else if(view.getId()==moreCoinsButton.getId()){
	    	goToMoreCoinsActivity();
	    }else if(view.getId()==backButton.getId()){
	    	backToLastActivity();
	    }
	}
	
	public void goToMoreCoinsActivity(){
    	Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.MoreCoinsActivity");
		startActivityForResult(intent,CALL_MORECOINS);
	}
	


	
	/**
	 * Shows the rewarded video at the Achievements location; the cache check only changes the
	 * logged text.
	 */
	public void LoadVideo(){
		String toastStr = "Loading Rewarded Interstitial";
		if(Chartboost.hasRewardedVideo("Achievements"))
			toastStr = "Loading Rewarded Interstitial From Cache";
		Log.i(TAG, toastStr);
		Chartboost.showRewardedVideo("Achievements");
	}
	
    
    /**
     * Connects Tapjoy and registers this activity for earned-point notices; it runs first in
     * onCreate, ahead of every call to getTapjoyConnectInstance().
     */
    private void TapjoyInit()
    {
    	TapjoyLog.enableLogging(true);
    	Hashtable<String, String> flags = new Hashtable<String, String>();
    	
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", flags);
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
    }
    /**
     * Runs on the main thread through mHandler and acts on the currentState left by the last
     * callback. Does nothing while pointsTextView is null.
     */
    private void updateResultsInUi() {
		if(pointsTextView!=null){
	        switch(currentState){
	        case spendCoins:{
	        	Log.d("zzzzzzzzzzzzz","spen coins....");
		        // isBuyOK is cleared after use, so a later spendCoins post unlocks nothing without
		        // a new successful spend.
		        buyResult(isBuyOK);
		      	isBuyOK = false;
		      	if(useTapjoy){
		        pointsTextView.setText(String.valueOf(point_total));
		      	}
		        break;
	        }case earnCoins:{
	        	// Showing the dialog may throw once the activity is gone; the exception is logged
	        	// and dropped.
	        	try{
		        	showEarnDialog();
		        	if(!useTapjoy){
		        		updateMyCoinText();
		        	}
	        	}catch(Exception e){
	        		Log.d("com.pritara.wanwancalendarHD","不在此頁面了...");
	        	}
	        	break;
	        }case getCoins:{
	    	  if(useTapjoy){
	    		  pointsTextView.setText(String.valueOf(point_total));	    	  
			  }
	 	       break;
	 	     }case awardCoins:{
	    	  if(useTapjoy){
	    		  pointsTextView.setText(String.valueOf(point_total));	    	  
			  }
	 	       break;
	        }
	        default:{
	        	break;
	        }
	        }
		}
    }
    private void showEarnDialog(){
		AlertDialog.Builder earnAlertDialog = new AlertDialog.Builder(this);
		earnAlertDialog.setTitle(displayText);
		earnAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});
		earnAlertDialog.create();
		earnAlertDialog.show();
    }
    
	/**
	 * Tapjoy balance result: stores it and posts a getCoins update, which shows point_total when
	 * useTapjoy is set.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.i("EASY_APP", "currencyName: " + currencyName);
		Log.i("EASY_APP", "pointTotal: " + pointTotal);
		
		currency_name = currencyName;
		point_total = pointTotal;
		currentState = getCoins;
		mHandler.post(mUpdateResults);
	}

	/**
	 * point_total is kept, so the getCoins post redraws the previous value.
	 */
	public void getUpdatePointsFailed(String error) {
		Log.i("EASY_APP", "getTapPoints error: " + error);
		displayText = "Unable to retrieve tap points from server.";

		currentState = getCoins;
		mHandler.post(mUpdateResults);
	}

	/**
	 * A featured app response immediately shows its full-screen ad.
	 */
	public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApObject) {
		Log.i("EASY_APP", "Displaying Full Screen Ad..");
		TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
	}

	public void getFeaturedAppResponseFailed(String error) {
		Log.i("EASY_APP", "No Full Screen Ad to display: " + error);
		displayText = "No Full Screen Ad to display.";
	}

	/**
	 * Successful spend: the new total and isBuyOK make updateResultsInUi unlock the item on the
	 * main thread.
	 */
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.i("EASY_APP", "currencyName: " + currencyName);
		Log.i("EASY_APP", "pointTotal: " + pointTotal);
		Log.d("xxxxxxxxxxxxxxx","spend...."+pointTotal);
		point_total = pointTotal;
		isBuyOK = true;
		currentState = spendCoins;
		mHandler.post(mUpdateResults);
	}
	/**
	 * Set only by the two spend callbacks and read once by updateResultsInUi.
	 */
	boolean isBuyOK = false;
	/**
	 * A failed spend still goes through spendCoins, but with isBuyOK false, so nothing is unlocked.
	 */
	public void getSpendPointsResponseFailed(String error) {
		Log.i("EASY_APP", "spendTapPoints error: " + error);
		isBuyOK = false;
		currentState = spendCoins;
		mHandler.post(mUpdateResults);
	}

	public void getDisplayAdResponse(View adView) {
	}

	public void getDisplayAdResponseFailed(String error) {
		Log.i("EASY_APP", "getDisplayAd error: " + error);
		displayText = "Banner Ads: " + error;
	}

	/**
	 * After an award, the balance is fetched again. getUpdatePoints then replaces currentState
	 * with getCoins.
	 */
	public void getAwardPointsResponse(String currencyName, int pointTotal) {
		Log.d("xxxxxxxxxxxxx","getAwardPointsResponse...."+pointTotal);
        currentState = awardCoins;
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	public void getAwardPointsResponseFailed(String error) {
		displayText = "Award Points: " + error;
	}

	/**
	 * Registered by TapjoyInit; in local mode the amount is added to BuySettings before the earn
	 * dialog and label refresh run.
	 */
	public void earnedTapPoints(int amount) {
		String getCoinStr = getString(R.string.buy_getcoin);
		getCoinStr = getCoinStr.replace("xxxx", String.valueOf(amount));
		displayText = getCoinStr;
		currentState = earnCoins;
		if(!useTapjoy){
			BuySettings.setMyCoins(context, amount);
		}
		mHandler.post(mUpdateResults);
	}

	public void videoReady() {
		Log.i("EASY_APP", "VIDEO READY");
		displayText = "VIDEO READY!";
	}

	/**
	 * Status codes 1 to 3 set a message and other codes leave displayText; currentState is not
	 * changed, so the post repeats the branch of the last state.
	 */
	public void videoError(int statusCode) {
		Log.i("EASY_APP", "VIDEO ERROR: " + statusCode);

		switch (statusCode) {
		case 1:
			displayText = "VIDEO ERROR: No SD card or external media storage mounted on device";
			break;
		case 2:
			displayText = "VIDEO ERROR: Network error on init videos";
			break;
		case 3:
			displayText = "VIDEO ERROR: Error playing video";
			break;
		}
		
		mHandler.post(mUpdateResults);
	}

	public void videoComplete() {
		Log.i("EASY_APP", "VIDEO COMPLETE");
	}
	/**
	 * Returns RESULT_OK to the caller and closes the screen.
	 */
	public void backToLastActivity(){
		this.setResult(Activity.RESULT_OK);
    	finish();
	}
	/**
	 * The back key returns RESULT_OK through backToLastActivity before the default key handling
	 * runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if(keyCode==KeyEvent.KEYCODE_BACK){
	    	backToLastActivity();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
    protected void onStart() {
        super.onStart();

        Chartboost.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Chartboost.onStop(this);
    }

    @Override
    public void onBackPressed() {
    	
    	// Chartboost sees the back press first; when it returns true the press is consumed and the
    	// activity stays.
    	if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        
        // Sends the Tapjoy shutdown event before the activity is torn down.
        TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
		
        super.onDestroy();

        Chartboost.onDestroy(this);
    }
    
	@Override
	protected void onResume() {
		Log.d("rrrrrrrrrrrrrrrrrr","onResume");
		super.onResume();
		

	    
        // Each resume fetches the Tapjoy balance and asks SponsorPay for new coins, so rewards
        // earned in other screens or apps are picked up on return.
        if (TapjoyConnect.getTapjoyConnectInstance()!=null){
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);            
        }
        SponsorPayPublisher.requestNewCoins(context, requestListener);
        Chartboost.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("rrrrrrrrrrrrrrrrrr","onPause");
		// Stops banner auto-refresh while the screen is not in front.
		TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(false);
		
		  Chartboost.onPause(this);
	}

	
	/**
	 * Receives messages from ShoppingListAdapter; what 0 carries the tapped row position in arg1.
	 */
	class MyHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0: {
    			int index = msg.arg1;
    			buyIndex = index;
    			// Turns the row position into a buy_items index: outside zh locales rows from
    			// notDisplayIndex on sit one below their item, so row 6 is item 7.
    			if(!SystemSettings.getLocale().contains("zh")){
    				if(buyIndex>=notDisplayIndex){
    					buyIndex = buyIndex+1;
    				}
    			}
    			selectedIndex = index;
    			
    			int checkCoin = 0;
    			if(useTapjoy){
    				checkCoin = point_total;
    			}else{
    				checkCoin = BuySettings.getMyCoins(context);
    			}
    			// Needs a positive balance of at least the price, so a balance of 250 against a
    			// price of 300 shows the not-enough dialog. Price and label are read by row
    			// position, not by buyIndex.
    			if(checkCoin>0 && checkCoin>=_coinArrayList.get(index)){
	    				
    			buyMsg = _textArrayList.get(index)+":"+_coinArrayList.get(index) + getString(R.string.buy_coin);
    			buyCoins = _coinArrayList.get(index);
    	    	// Diary backgrounds go through the picker before coins are spent; sticker and all
    	    	// other items go straight to the confirm dialog.
    	    	if(BuySettings.buyItems[buyIndex]==BuySettings.DIARYBG_ITEM){
    				goToUnlockBg();
    	    	}else if(BuySettings.buyItems[buyIndex]==BuySettings.STICKER_ITEM){
    				showBuyDialog();
    	    	}else{
    				showBuyDialog();
    	    	}
    			}else{
    				showNotEnoughDialog();
    			}
    			break;
    		}
    		}
    		super.handleMessage(msg);
    	}

    }


	
}
