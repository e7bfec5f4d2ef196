/*
 * Bridges the Lua game layer and Google Play Billing through IabHelper, keeping all state in
 * static fields shared by the Lua entry points and the listener callbacks. Setup starts in
 * initIabHelp, and the listener marks billing ready and tells Lua it may post. Lua then calls
 * requestForProducts, whose price lists return through onSkuDetailsResponse or its V4 form, and
 * both of those then query owned purchases. toBuy runs one purchase flow at a time, and a
 * completed purchase goes to Lua through comitToServer. Lua hands it back to postBackToConsume,
 * which consumes one-time items one by one through a queue and acknowledges subscriptions.
 */
package org.cocos2dx.lua;

import and.onemt.boe.tr.R;

import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.util.IabHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPayment {
    private static final String TAG = "IAB";
    private static Cocos2dxActivity instance;
    private static IabHelper mHelper;

    /**
     * Set only by a successful setup callback and cleared by distoryObj; toBuy, onResume and
     * initIabHelp all branch on it.
     */
    private static boolean isGooglePlayReady = false;
    private static final int RC_REQUEST = 10001;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Guard that lets only one purchase flow start. toBuy clears it, and purchaseFail,
     * onPurchasesUpdated and onPurchasesFail set it again; if none of these runs, later toBuy
     * calls return silently.
     */
    private static boolean readyToLanuchPurchase = true;
    /**
     * Last product passed to toBuy, reported to Lua by onPurchasesFail.
     */
    private static String curProductID = "";

    /**
     * Purchase JSON strings waiting while another consume is in flight, served first-in first-out
     * by onConsumeFinished.
     */
    private static List<String>consumList = new ArrayList<String>();
    /**
     * True from consumeAsync until onConsumeFinished; it is read and written only inside UI-thread
     * runnables, so the queue logic sees no races between those two.
     */
    private static boolean consuming = false;

    /**
     * Set by toBuy so the onResume that follows the purchase screen skips queryPurchases; onResume
     * clears it every time.
     */
    private static boolean mWaitPayResume = false;
    private static boolean promoIsRegedit = false;
    private static PromotionCodeBroadcastReceiver promoReceiver = new PromotionCodeBroadcastReceiver();

    private static String base64EncodedPublicKey = null;

    /**
     * Must run before any other method here, because every method posts work through instance or
     * uses mHelper.
     */
    public static void init(Cocos2dxActivity activity, Bundle arg1) {
        AndroidPayment.instance = activity;

        AndroidPayment.mHelper = new IabHelper();
        AndroidPayment.mHelper.init(AndroidPayment.instance, mBillingUpdateListener);
    }

    public static IabHelper getHelper() {
        return mHelper;
    }

    /**
     * Plain substring test on the id, e.g. "vip_sub_month" gives true and "gem_100" gives false;
     * it decides the product type in both requestForProducts and postBackToConsume.
     */
    public static boolean judgeIsSub(String itemName) {
        if (itemName.contains("sub")) {
            return true;
        } else {
            return false;
        }
    }

    public static void receivedBroadcast() {}

    /**
     * When billing is already set up, this answers Lua at once with the same callback that
     * onBillingClientSetupFinished sends; otherwise that callback comes later, and only if setup
     * succeeds.
     */
    public static void initIabHelp() {
        if (AndroidPayment.isGooglePlayReady) {
            instance.runOnGLThread(new java.lang.Runnable(){
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_callBackStartToPost", "");
                }
            });
            return;
        }

        mHelper.startSetup();
    }

    /**
     * Re-reads owned purchases on return to the app, except right after toBuy, so pending
     * purchases made outside the game still reach Lua.
     */
    public static void onResume() {
        if (AndroidPayment.mHelper != null && AndroidPayment.isGooglePlayReady) {
            if (!mWaitPayResume) {
                getHelper().queryPurchases();
            }
        }
        mWaitPayResume = false;
    }

    /**
     * After this, mHelper is null and isGooglePlayReady is false, so toBuy takes its failure path
     * and readyToPost does nothing until init runs again.
     */
    public static void distoryObj() {
        if (AndroidPayment.mHelper != null) {
            AndroidPayment.mHelper.disposeWhenFinished();
            AndroidPayment.mHelper = null;
        }
        AndroidPayment.isGooglePlayReady = false;
    }

    /**
     * When billing is not ready, the user gets a toast and Lua gets the failure code "err"; a call
     * made while a flow is already running is dropped without any callback.
     */
    static public void toBuy(String productID, String serverOrderID)
    {
        if (!isGooglePlayReady) {
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(instance, R.string.purchase_fail_en, Toast.LENGTH_SHORT).show();
                }
            });
            purchaseFail("err");
            return;
        }

        if (readyToLanuchPurchase == false) {
            return;
        }
        // Cleared on the calling thread before posting, so a second toBuy arriving before the UI
        // runnable runs is already rejected.
        readyToLanuchPurchase = false;

        mWaitPayResume = true;
        instance.runOnUiThread(new Runnable() {
            public void run() {
                // Set on the UI thread just before the flow starts, so onPurchasesFail reports the
                // product of this attempt.
                curProductID = productID;
                mHelper.initiatePurchaseFlow(productID, serverOrderID);
            }
        });
    }

    /**
     * Re-enables purchases before telling Lua, so Lua may call toBuy again from inside its failure
     * handler.
     */
    public static void purchaseFail(final String code) {
        readyToLanuchPurchase = true;
        instance.runOnGLThread(new java.lang.Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_googlePayFailed", code);
            }
        });
    }

    /**
     * 把购买信息交给 Lua 层提交
     * @param purchase 已完成支付的购买
     */
    public static void comitToServer(Purchase purchase){

        JSONObject json = new JSONObject();

        try {
            String devePayload = purchase.getAccountIdentifiers().getObfuscatedAccountId();

            json.put("originalJson", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
            json.put("orderId", purchase.getOrderId());
            json.put("developPayload", devePayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the fields added before it are still sent, because the exception is
        // only printed.
        final String purchaseJson = json.toString();

        instance.runOnGLThread(new java.lang.Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_payCallBack", purchaseJson);
            }
        });
    }

    /**
     * Takes the JSON that comitToServer or onNoFinishPurchase produced, needing "signature" and
     * "originalJson", and rebuilds the Purchase to finish it.
     */
    public static void postBackToConsume(final String stringPurchase) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                    // Only one consume may be in flight; later requests wait in consumList and
                    // onConsumeFinished feeds them back through this same method.
                    if (consuming) {
                        consumList.add(stringPurchase);
                        return;
                    }
                    try {
                        complain("结算类型:" + stringPurchase);
                        JSONObject json = new JSONObject(stringPurchase);
                        String signatureRe = json.getString("signature");
                        String origJson = json.getString("originalJson");
                        Purchase purchase = new Purchase(origJson, signatureRe);
                        String sType = "inapp";
                        if (AndroidPayment.judgeIsSub(purchase.getProducts().get(0))) {
                            sType = "subs";
                        }
                        complain("结算类型:" + sType + purchase.getPurchaseState() + "1" + purchase.isAcknowledged());
                        // 1 = PURCHASED
                        if (purchase.getPurchaseState() == 1) {
                            if (sType.equals("inapp")) {
                                complain("结算类型:mHelper.consumeAsync");
                                // Set before consumeAsync so a request that arrives before the
                                // result is queued rather than started.
                                consuming = true;
                                mHelper.consumeAsync(purchase);
                            }
                            else if (sType.equals("subs"))
                            {
                                // Subscriptions are acknowledged, not consumed; this path leaves
                                // consuming unchanged, so it never blocks the queue.
                                mHelper.acknowledgePurchase(purchase);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Used when the ProductDetails API is available; results arrive in onSkuDetailsResponse.
     */
    public static void readyToPost(final List<QueryProductDetailsParams.Product> inApp, final List<QueryProductDetailsParams.Product> subs) {
        if (AndroidPayment.mHelper != null) {
            AndroidPayment.mHelper.queryInventoryAsync(inApp, subs);
        }
    }

    /**
     * Older SkuDetails path; results arrive in onSkuDetailsResponseV4.
     */
    public static void readyToPostV4(final List<String> inApp, final List<String> subs) {
        if (AndroidPayment.mHelper != null) {
            AndroidPayment.mHelper.queryInventoryAsyncV4(inApp, subs);
        }
    }

    /**
     * Takes a comma-separated id list, e.g. "gem_100,vip_sub_month" gives inApp [gem_100] and subs
     * [vip_sub_month]; an empty string splits into one empty id, which goes to inApp.
     */
    public static void requestForProducts(final String sProducts) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                // The helper's support check picks the query API, so either readyToPost or
                // readyToPostV4 runs for a request, never both.
                Boolean supported = AndroidPayment.mHelper.isProductDetailsSupported();
                String[] prArr = sProducts.split(",");
                if (supported) {
                    List<QueryProductDetailsParams.Product> subs = new ArrayList<QueryProductDetailsParams.Product>();
                    List<QueryProductDetailsParams.Product> inApp = new ArrayList<QueryProductDetailsParams.Product>();
                    for (int i = 0;i < prArr.length; i++) {
                        String prn = prArr[i];
                        if (AndroidPayment.judgeIsSub(prn)) {
                            subs.add(QueryProductDetailsParams.Product.newBuilder().setProductId(prn).setProductType("subs").build());
                        } else {
                            inApp.add(QueryProductDetailsParams.Product.newBuilder().setProductId(prn).setProductType("inapp").build());
                        }
                    }
                    readyToPost(inApp, subs);
                } else {
                    List<String> subs = new ArrayList<String>();
                    List<String> inApp = new ArrayList<String>();
                    for (int i = 0;i < prArr.length; i++) {
                        String prn = prArr[i];
                        if (AndroidPayment.judgeIsSub(prn)) {
                            subs.add(prn);
                        } else {
                            inApp.add(prn);
                        }
                    }
                    readyToPostV4(inApp, subs);
                }
            }
        });
    }

    public static void complain(String message) {
    }

    public static IabHelper.BillingUpdatesListener mBillingUpdateListener = new IabHelper.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished(boolean result) {
            // A failed setup sends nothing to Lua and leaves isGooglePlayReady false.
            if (result) {
                isGooglePlayReady = true;
                instance.runOnGLThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_callBackStartToPost", "");
                    }
                });
            }
        }

        // Builds a map from product id to price info for Lua; for example, 990000 micros with code
        // "USD" means 0.99 dollars.
        @Override
        public void onSkuDetailsResponse(List<com.android.billingclient.api.ProductDetails> inventoryResult) {
            JSONObject checkData = new JSONObject();
            try {
                for (com.android.billingclient.api.ProductDetails one:inventoryResult) {
                    String key = one.getProductId();
                    String valueType = one.getProductType();
                    String val = "";
                    Long priceAmountMicros = 0L;
                    String priceCurrencyCode = "";
                    if (valueType.equals("inapp")) {
                        ProductDetails.OneTimePurchaseOfferDetails oneInAppPrice = one.getOneTimePurchaseOfferDetails();
                        val = oneInAppPrice.getFormattedPrice();
                        priceAmountMicros = oneInAppPrice.getPriceAmountMicros();
                        priceCurrencyCode = oneInAppPrice.getPriceCurrencyCode();
                    } else if (valueType.equals("subs")) {
                        List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> subsOfferList = one.getSubscriptionOfferDetails();
                        // 只取第一个订阅方案的第一个价格阶段
                        for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails it: subsOfferList) {
                            List<com.android.billingclient.api.ProductDetails.PricingPhase> phaseList = it.getPricingPhases().getPricingPhaseList();
                            // Only the first pricing phase of the first offer is used; with no
                            // offers, price stays "" and micros stays 0.
                            com.android.billingclient.api.ProductDetails.PricingPhase subPr = phaseList.get(0);
                            val = subPr.getFormattedPrice();
                            priceAmountMicros = subPr.getPriceAmountMicros();
                            priceCurrencyCode = subPr.getPriceCurrencyCode();
                            break;
                        }
                    }
                    JSONObject itemData = new JSONObject();
                    itemData.put("price", val);
                    itemData.put("price_amount_micros", priceAmountMicros);
                    itemData.put("price_currency_code", priceCurrencyCode);

                    // The value is stored as a JSON string inside the outer object, so Lua must
                    // decode it twice.
                    checkData.put(key, itemData.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String checkStr = checkData.toString();
            instance.runOnGLThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_reqListCallBack", checkStr);
                }
            });
            // The owned-purchase query runs after the price list is posted, so unfinished
            // purchases are looked up once prices are known.
            AndroidPayment.getHelper().queryPurchases();
        }

        // Same output shape as onSkuDetailsResponse, built from SkuDetails for the older API.
        @Override
        public void onSkuDetailsResponseV4(List<SkuDetails> inventoryResult) {
            JSONObject checkData = new JSONObject();
            try {
                for (SkuDetails one:inventoryResult) {
                    String key = one.getSku();
                    String val = one.getPrice();
                    Long priceAmountMicros = one.getPriceAmountMicros();
                    String priceCurrencyCode = one.getPriceCurrencyCode();

                    JSONObject itemData = new JSONObject();
                    itemData.put("price", val);
                    itemData.put("price_amount_micros", priceAmountMicros);
                    itemData.put("price_currency_code", priceCurrencyCode);

                    checkData.put(one.getSku(), itemData.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String checkStr = checkData.toString();
            instance.runOnGLThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_reqListCallBack", checkStr);
                }
            });
            AndroidPayment.getHelper().queryPurchases();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Any update ends the current flow, and only PURCHASED entries go to Lua; other states
            // are not reported here.
            readyToLanuchPurchase = true;
            for (Purchase one:purchases) {
                // 1 = PURCHASED
                if (one.getPurchaseState() == 1) {
                    comitToServer(one);
                }
            }
        }

        @Override
        public void onPurchasesFail(int code) {
            readyToLanuchPurchase = true;
            // Reports the id kept in curProductID rather than the numeric code, which is not
            // passed to Lua.
            instance.runOnGLThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_purchaseFailed", curProductID);
                }
            });

        }

        @Override
        public void onSubConsumeFinished(int responseCode) {
        }

        // Clears consuming and starts the next queued purchase; the resultCode is not checked, so
        // a failed consume still moves the queue on.
        @Override
        public void onConsumeFinished(final String purchaseToken, int resultCode) {
            // After distoryObj this returns early, which leaves consuming true and the queue
            // untouched.
            if (AndroidPayment.mHelper == null) return;

            // 继续处理队列中下一个待消耗的购买
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    consuming = false;
                    if (consumList.size() > 0) {
                        String res = consumList.get(0);
                        // Removed before it is passed on, so postBackToConsume can re-queue it
                        // without a duplicate.
                        consumList.remove(0);
                        AndroidPayment.postBackToConsume(res);
                    }
                }
            });
        }

        // Collects owned purchases still in the PURCHASED state, keyed by first product id, so Lua
        // can finish them one after another.
        @Override
        public void onNoFinishPurchase(List<Purchase> purchases) {
            JSONObject checkData = new JSONObject();
            try {
                for (Purchase one:purchases) {
                    int stateInt = one.getPurchaseState();
                    // 1 = PURCHASED
                    if (stateInt != 1) continue;
                    String devePayload = one.getAccountIdentifiers().getObfuscatedAccountId();

                    JSONObject itemData = new JSONObject();
                    itemData.put("orderId", one.getOrderId());
                    itemData.put("originalJson", one.getOriginalJson());
                    itemData.put("signature", one.getSignature());

                    itemData.put("productId", one.getProducts().get(0));
                    itemData.put("developPayload", devePayload);

                    // The value is a nested object, unlike the string values in the price map; two
                    // purchases with the same product id keep only the later one.
                    checkData.put(one.getProducts().get(0), itemData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String checkStr = checkData.toString();
            instance.runOnGLThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    // 把未完成的购买交给 Lua 层，并开始循环完成交易
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_saveToNoFinishPurchased", checkStr);
                    // Runs after the save call in the same runnable, so Lua has the list stored
                    // before its loop starts.
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("paymentManager_android_start2Loop4FinishTransaction", "");
                }
            });
        }
    };
}
