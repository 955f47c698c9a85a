/*
 * Wraps ZeusGoogleBilling as a singleton that starts Google Play purchases, consumes them and
 * reports each outcome through SDKWrapper.n7calltojs. Each report is a comma-separated string
 * whose first field is a status code. onCreate must run first: it registers this object for
 * purchase, query, consume, setup and owned-purchase callbacks and builds the connection, and its
 * Context is later cast to Activity and used for signature checks. The callbacks carry no request
 * tag, so the pending request is kept in _fname, _productId and queryPurchasesFname. Each consume
 * is matched back to its request through consumeObjHashMap, keyed by purchase token. stuckOrder
 * fills SKU_GAS and repaireOrderList, and repairOrder then consumes that list.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.note7g.merge.R;
import com.cytenia.googleiap.api.GooglePurchase;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.PurchaseInfo;
import com.cytenia.googleiap.api.ZeusGoogleBilling;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryPurchaseAsyncListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.api.listener.OnVerifyPurchaseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.Security;
import org.cocos2dx.javascript.pf_interface;
import org.json.JSONObject;

public class YunbuPay implements pf_interface  
,OnStartSetupFinishedListener
,OnQueryFinishedListener
,OnPurchaseFinishedListener
,OnVerifyPurchaseListener
,OnConsumeFinishedListener
,OnQueryPurchaseAsyncListener{

    public static YunbuPay mInstace; 
    private Context context = null;
    /**
     * When true, a subscription request buys subTestId instead of the sku it was given. The
     * owned-subscription scan then matches subTestId instead of subFormalId.
     */
    public boolean test_subs = false;
    /**
     * Purchase time of the first matching owned subscription found by a subs query. A value of 0
     * means none was found, and query reports this field to the caller.
     */
    public long subsTime = 0;

    /**
     * SKUs of verified owned in-app purchases. refreshPurchasesAsync clears the array, the in-app
     * query result grows it by one slot per SKU, and stuckOrder reports it.
     */
    public String[] SKU_GAS = {
    };

    @Override
	public void onRestart() {}
	@Override
	public void onStart() {}
	@Override
	public void onResume() {}
	@Override
	public void onPause() {}
	@Override
	public void onStop() {}
	@Override
	public void onDestroy() {}
	@Override
	public void onNewIntent(Intent intent) {}
	@Override
	public void onActivityResult(Context msgC,int requestCode, int resultCode, Intent data) {}
	@Override
	public void onBackPressed() {}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	@Override
	public void vinit(Context msgC) {
		onCreate(msgC);
	}

	public static YunbuPay getInstance() {
        if(mInstace == null){
            mInstace = new YunbuPay();
        }
        return mInstace;
    }
    
	private void msgbox(String s){
       	SDKWrapper.n7jlog("YunbuPay:"+s);
    }
	
	private static final String[] SUBS_IDS = new String[] {};

	@Override
	public void onCreate(Context msgC) {
		context = msgC;

		ZeusGoogleBilling.getInstance()
				// 设置发生消费前是否验证订单（false为不验证，反之为验证）
				.setAutoVerify(true)
				// 监听 支付结果回调
				.setOnPurchaseFinishedListener(this)
				// 监听 查询商品价格信息回调
				.setOnQueryFinishedListener(this)
				// 监听 消耗商品结果回调          
				.setOnConsumeFinishedListener(this)
				// 监听 启动支付SDK完成通知回调
				.setOnStartSetupFinishedListener(this)
				// 监听 查询已有的消费凭证结果通知回调
				.setOnQueryPurchaseAsyncListener(this)
				// 建立与谷歌支付的连接（请在上面设置回调接口后再调用build）
				.build(context);
	}
	
	/**
	 * Looks up the request that started this consume by its purchase token. For a pay it reports
	 * "0,orderId,token,firstSku" as payed. For a repair it counts successes in repairLen and
	 * reports "0," once the count equals repaireOrderList.size(), for example on the third success
	 * out of three. The entry is then removed, so a second callback for the same token is only
	 * logged.
	 */
	@Override
	public void onConsumeSuccess(PurchaseInfo purchaseInfo) {
		if(purchaseInfo.getPurchase() == null) {
			return;
		}
		String s = purchaseInfo.getPurchase().getPurchaseToken();
		ConsumeObj sob = consumeObjHashMap.get(s);
		if(sob != null){
			 Purchase purchase = sob.purchase;
			 String fname = sob.fname;
			 msgbox("onConsumeSuccess.purchase: " + purchase.toString());
			if (fname.equals(YunbuPay.mInstace._payed)){
				String json_str = "0," + purchase.getOrderId() + "," + purchase.getPurchaseToken() +
						"," + purchase.getSkus().get(0);
				msgbox("PayMethodActivity:Problem setting up In-app Billing:" + json_str);
				SDKWrapper.n7calltojs("sdk_gp" + ".payed", json_str);					
			}else if (fname.equals(YunbuPay.mInstace._repairOrder)){
				repairLen ++;
				msgbox("repairOrder:" + repairLen + " repaireOrderList.size:" + repaireOrderList.size());
				if(repairLen == repaireOrderList.size()){
					SDKWrapper.n7calltojs("sdk_gp" + ".repairOrdered", "0,");
				}
			}
			consumeObjHashMap.remove(s);
		}else{
			msgbox("onConsumeSuccess.get Failed: " + s);
		}
	}
		
	/**
	 * Uses the same token lookup as onConsumeSuccess. A failed pay reports "-2,..." and a failed
	 * repair reports "1,..." at once; both carry the library code i.
	 */
	@Override
	public void onConsumeFail(int i, PurchaseInfo purchaseInfo) {
		if(purchaseInfo.getPurchase() == null) {
			return;
		}
		String s = purchaseInfo.getPurchase().getPurchaseToken();
		ConsumeObj sob = consumeObjHashMap.get(s);
		if(sob != null){
			 Purchase purchase = sob.purchase;
			 String fname = sob.fname;
			 msgbox("onConsumeFail.i: " + i + "purchase: " + purchase.toString());
			if (fname.equals(YunbuPay.mInstace._payed)){
				SDKWrapper.n7calltojs("sdk_gp" + ".payed", "-2,payed onConsumeFail " + i);
			}else if (fname.equals(YunbuPay.mInstace._repairOrder)){
				SDKWrapper.n7calltojs("sdk_gp" + ".repairOrdered", "1,repairOrder onConsumeFail " + i);
			}
			 consumeObjHashMap.remove(s);
		}else{
			msgbox("onConsumeFail.get Failed: " + i + ",s: " + s);
		}
	}
	@Override
	public void onRepeatConsume(PurchaseInfo purchaseInfo) {
		msgbox("onRepeatConsume: " + purchaseInfo.getGameProductId());
	}
	/**
	 * Branches on the _fname stored by pullUpPay. Subscriptions are reported as "0,orderId,token"
	 * without being consumed. In-app purchases are consumed first and reported later from the
	 * consume callbacks.
	 */
	@Override
	public void onPurchaseCompleted(int i, PurchaseInfo purchaseInfo) {
		msgbox("onPurchaseCompleted: " + i + ",purchaseInfo: " + purchaseInfo.getGameProductId());
		Purchase purchase = purchaseInfo.getPurchase();
		if (_fname.equals(YunbuPay.mInstace._subsed)){
			SDKWrapper.n7calltojs("sdk_gp" + ".subsed", 
					"0," + purchase.getOrderId() + "," + purchase.getPurchaseToken());
		}else{
			consumePurchase(purchaseInfo, _fname);
		}
	}
	@Override
	public void onPurchasePending(int i, PurchaseInfo purchaseInfo) {
		msgbox("onPurchasePending: " + i + ",purchaseInfo: " + purchaseInfo.getGameProductId());
	}
	@Override
	public void onPurchaseCanceled() {
		msgbox("onPurchaseCanceled");
	}
	
	/**
	 * When an in-app item is already owned, a refresh runs under the current _fname. For a pay,
	 * onQueryPurchaseFinishInApp then finds the owned purchase of _productId and consumes it.
	 * Subscriptions are left alone.
	 */
	@Override
	public void onPurchaseFailed(int i) {
		msgbox("onPurchaseFailed: " + i);
	    if (i == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
	    	if (!_fname.equals(YunbuPay.mInstace._subsed)){
	    		refreshPurchasesAsync(YunbuPay.mInstace._fname);
	    	}
	    }
	}
	
	/**
	 * Only subscription requests report errors to the caller, as "-2,message".
	 */
	@Override
	public void onPurchaseError(String s) {
		msgbox("onPurchaseError: " + s);
		if (_fname.equals(YunbuPay.mInstace._subsed)){
			SDKWrapper.n7calltojs("sdk_gp" + ".subsed", "-2," + s);
		}
	}
	
	@Override
	public void onQuerySuccess(String s, List<ProductDetails> list) {
		msgbox("onQuerySuccess: " + s + ",list: " + list.size());
	}
	
	@Override
	public void onQueryFail(int i, String s) {
		msgbox("onQueryFail: " + i + ",s: " + s);
	}
	@Override
	public void onQueryError() {
		msgbox("onQueryError");
	}
	
	@Override
	public void onSetupSuccess() {
		msgbox("onSetupSuccess");
	}
	
	@Override
	public void onSetupFail(int i) {
		msgbox("onSetupFail: " + i);
	}
	@Override
	public void onSetupError() {
		msgbox("onSetupError");
	}
	
	@Override
	public void onVerifyFinish(GooglePurchase googlePurchase) {
		msgbox("onVerifyFinish: " + googlePurchase.getProductId());
	
	}
	
	@Override
	public void onVerifyError(int i, String s) {
		msgbox("onVerifyError: " + i + s);	
	}
	
	/**
	 * Routes the owned-purchase result by product type. refreshPurchasesAsync starts both queries,
	 * so results for both in-app items and subscriptions arrive here.
	 */
	@Override
	public void onQueryPurchaseFinish(String s, int i, List<PurchaseInfo> list) {
		msgbox("onQueryPurchaseFinish: " + s + ",code: " + i + ",list: " + list.size());
		switch (s) {
			case BillingClient.SkuType.INAPP:
				onQueryPurchaseFinishInApp(i, list);
				break;
			case BillingClient.SkuType.SUBS:
				onQueryPurchaseFinishSubs(i, list);
				break;
			default:
				break;
		}
	}
	
	// Collects owned in-app purchases and reports them according to the pending query.
	private void onQueryPurchaseFinishInApp(int i, List<PurchaseInfo> list) {
		// A non-OK code is only logged, so a stuckOrder request gets no report in that case.
		if (i != BillingClient.BillingResponseCode.OK) {
			msgbox("onQueryPurchaseFinishInApp.Problem.purchases: " + i);
		} else {
			String queryPurchasesFname = this.queryPurchasesFname;
			for(PurchaseInfo purchaseInfo :list){
				Purchase purchase = purchaseInfo.getPurchase();
				for(String purchaseSku:purchase.getSkus()){
					// For each SKU of a purchased purchase that passes the signature check, the
					// SKU is added to SKU_GAS and the purchase to repaireOrderList, so a purchase
					// with two SKUs is added twice. A failed check skips that SKU, including the
					// consume below.
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						if (!isSignatureValid(purchase)) {
							msgbox("Invalid signature on purchase. Check to make sure your public key is correct.");
							continue;
						}else{
							SKU_GAS = Arrays.copyOf(SKU_GAS, SKU_GAS.length + 1);
							SKU_GAS[SKU_GAS.length -1] = purchaseSku;
							msgbox("onQueryPurchaseFinishInApp.productId: " + _productId + " purchaseSku: " + purchaseSku);
							repaireOrderList.add(purchaseInfo);
						}
						// For a pay refresh, only the purchase whose SKU equals _productId is
						// consumed, so the consume callbacks later report it as payed.
						if (queryPurchasesFname.equals(YunbuPay.mInstace._payed)){
							if(_productId.equals(purchaseSku) && !queryPurchasesFname.equals("")){
								consumePurchase(purchaseInfo, queryPurchasesFname);
							}
						}
					}
				}
			}
			// For stuckOrder, reports "0," followed by each SKU and a comma, so SKU_GAS {a, b}
			// gives "0,a,b,". An empty array gives "1,".
			if(queryPurchasesFname.equals(YunbuPay.mInstace._stuckOrder)){
				if(YunbuPay.mInstace.SKU_GAS.length > 0){
					String json_str = "0,";
					for (String sgas: YunbuPay.mInstace.SKU_GAS) {
						json_str += sgas + ",";
					}
					SDKWrapper.n7calltojs("sdk_gp" + ".stuckOrdered", json_str);
				}else{
					SDKWrapper.n7calltojs("sdk_gp" + ".stuckOrdered", "1,");
				}
			}
		}
	}
	/**
	 * Records the purchase time of the first verified owned subscription whose SKU matches the
	 * test or formal id. Once subsTime is non-zero, later matches keep the earlier value.
	 */
	private void onQueryPurchaseFinishSubs(int i, List<PurchaseInfo> list) {
		if (i != BillingClient.BillingResponseCode.OK) {
			msgbox("refreshPurchases.Problem.subscriptions: " + i);
		} else {
			for(PurchaseInfo purchaseInfo :list){
				Purchase purchase = purchaseInfo.getPurchase();
				for(String purchaseSku:purchase.getSkus()){
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						if (!isSignatureValid(purchase)) {
							msgbox("Invalid signature on purchase. Check to make sure your public key is correct.");
							continue;
						}else{
							msgbox("onQueryPurchaseFinishSubs.productId: " + _productId + " purchaseSku: " + purchaseSku);
							if (purchaseSku.equals(test_subs ? subTestId : subFormalId)){
								if (YunbuPay.mInstace.subsTime == 0){
									YunbuPay.mInstace.subsTime = purchase.getPurchaseTime();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resets the collected SKUs and the repair list before querying, so results from an earlier
	 * refresh are not mixed in. queryPurchasesFname tells the in-app handler which request the
	 * results answer.
	 */
	private void refreshPurchasesAsync(String fname) {
		SKU_GAS = new String[] {};
		repaireOrderList = new ArrayList<>();
		this.queryPurchasesFname = fname;
		msgbox("refreshPurchasesAsync: " + fname );
		ZeusGoogleBilling.getInstance().queryPurchasesInAppAsync();
		ZeusGoogleBilling.getInstance().queryPurchasesSubsAsync();
	}
    
	/**
	 * Pending consumes keyed by purchase token, each holding the purchase and its request name.
	 * consumePurchase adds entries and the consume callbacks remove them.
	 */
	private final HashMap<String, ConsumeObj> consumeObjHashMap = new HashMap<>();
	private String queryPurchasesFname = "";
	/**
	 * The entry must be stored before consumeAsync is called, because the consume callbacks look
	 * it up by token and only log when it is missing.
	 */
	private void consumePurchase(PurchaseInfo purchaseInfo, String fname ){
		Purchase purchase = purchaseInfo.getPurchase();
		String purchaseToken = purchase.getPurchaseToken();
				
		msgbox("consumePurchase.fname: " + fname + ",purchaseToken: " + purchaseToken);
		ConsumeObj co = new ConsumeObj(purchase, fname);
		consumeObjHashMap.put(purchaseToken, co);
		ZeusGoogleBilling.getInstance().consumeAsync(purchaseInfo);
	}
    
	private String subTestId = "subcribe_test";
	private String subFormalId = "subcribe_4.99";
	
    /**
     * Passes the purchase's original JSON and signature to Security.verifyPurchase, along with the
     * gp_publickey string resource. It needs the context set by onCreate.
     */
    private boolean isSignatureValid(Purchase purchase) {
    	return Security.verifyPurchase(context.getResources().getString(R.string.gp_publickey), purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Reads "sku" from json_str, plus "isf" for pays, and stores them with fname before starting
     * the flow, so the purchase callbacks know which request they answer. Any exception, such as
     * malformed JSON or a missing key, is reported as "-1,message" to payed or subsed.
     */
    public void pullUpPay(String fname, String json_str){
        try {
    		JSONObject json = new JSONObject(json_str);
    		String sku = json.getString("sku");
    		if (fname.equals(YunbuPay.mInstace._subsed)){
    				if (YunbuPay.mInstace.test_subs) {
    					sku = YunbuPay.mInstace.subTestId;
    				}
    		}
	    	YunbuPay.mInstace._productId = sku;
    		YunbuPay.mInstace._fname = fname;
    		if (fname.equals(YunbuPay.mInstace._payed)){
				String isf = json.getString("isf");
	    		YunbuPay.mInstace._ISF_ = isf;
        		ZeusGoogleBilling.getInstance().purchaseInApp((Activity)context, sku, "");
    		}else if (fname.equals(YunbuPay.mInstace._subsed)){
        		ZeusGoogleBilling.getInstance().purchaseSubs((Activity)context, sku, "");
    		}
        } catch(Exception e) {
        	msgbox("PayMethodActivity:pay:ERROR:" + json_str);
    		if (fname.equals(YunbuPay.mInstace._payed)){
				SDKWrapper.n7calltojs("sdk_gp" + ".payed", "-1," + e.getMessage());					
    		}else if (fname.equals(YunbuPay.mInstace._subsed)){
				SDKWrapper.n7calltojs("sdk_gp" + ".subsed", "-1," + e.getMessage());					
    		}
        }
    }
    
	/**
	 * Request names stored in _fname, queryPurchasesFname and ConsumeObj; callbacks compare them
	 * with equals to pick which report to send.
	 */
	private final String _subsed = "subsed";
	private final String _payed = "payed";
	private final String _repairOrder = "repairOrder";
	private final String _stuckOrder = "stuckOrder";
	private List<PurchaseInfo> repaireOrderList = new ArrayList<PurchaseInfo>();
    private String _ISF_;
    /**
     * Number of successful repair consumes, compared with repaireOrderList.size() in
     * onConsumeSuccess.
     */
    public int repairLen = 0;
    private String _productId = "";
	private String _fname = "";
	public void pay(String json_str){
		msgbox("pay: " + json_str);
		pullUpPay(YunbuPay.mInstace._payed, json_str);
	}
    
	public void subs(String json_str){
		msgbox("subs: " + json_str);
		pullUpPay(YunbuPay.mInstace._subsed, json_str);
	}
	 
	/**
	 * Consumes every purchase collected by the last stuckOrder query. An empty list starts no
	 * consume and so sends no report.
	 */
	public void repairOrder(String json_str){
		msgbox("repairOrder: " + json_str);
		for (PurchaseInfo purchaseInfo :YunbuPay.mInstace.repaireOrderList ) {
	   		YunbuPay.mInstace.consumePurchase(purchaseInfo, _repairOrder);
	   	}
	}
    
	public void stuckOrder(String json_str){
		msgbox("stuckOrder: " + json_str);
		YunbuPay.mInstace.refreshPurchasesAsync(_stuckOrder);
	}
	 
	/**
	 * Reports "0,time" when a subs query has recorded a subscription purchase time, and "1,"
	 * otherwise.
	 */
	public void query(String json_str){
		msgbox("query:" + YunbuPay.mInstace.subsTime);
		if (YunbuPay.mInstace.subsTime != 0){
			String json = "0," + YunbuPay.mInstace.subsTime;
			msgbox("auth_ok_MethodActivity:" + json);

			SDKWrapper.n7calltojs("sdk_gp" + ".queryed", json);
		}else{
			SDKWrapper.n7calltojs("sdk_gp" + ".queryed", "1,");
		}	
	}
}
