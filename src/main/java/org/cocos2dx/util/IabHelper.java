/*
 * Wraps the Play Billing client. init builds the client with this object as its purchase listener,
 * startSetup connects it, and later requests go through executeServiceRequest, which reconnects
 * when the client is not ready. Product data comes from two parallel APIs, ProductDetails and the
 * older SkuDetails. Each is cached in a list that getProductDetail and getSkuDetail search and
 * that initiatePurchaseFlow uses to launch a purchase. Paired flags let the in-app and
 * subscription queries, which answer in either order, report once both have answered. Every result
 * (setup, purchases, consumes, acknowledgements, details) is delivered through the
 * BillingUpdatesListener.
 */
package org.cocos2dx.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in init as the client's PurchasesUpdatedListener, so purchase-flow results arrive in
 * onPurchasesUpdated.
 */
public class IabHelper implements PurchasesUpdatedListener {
  // Billing client, connection, cached data
  private BillingClient mBillingClient;
  private String TAG;

  private BillingUpdatesListener mBillingUpdatesListener;
  private Activity mContext;
  /**
   * Filled by queryInventoryAsyncV4 answers; stays null until the first such query.
   */
  private List<SkuDetails> mSkuDetailsListV4 = null;
  /**
   * Reset to an empty list by queryInventoryAsync and set to null by disposeWhenFinished.
   */
  private List<ProductDetails> mProductDetailsList = null;
  /**
   * Each flag pair marks whether the in-app and subscription answers of the current query round
   * have arrived. A round reports only when both flags are true.
   */
  private boolean mSkuDetailInit = false;
  private boolean mSubsDetailInit = false;
  private boolean mSkuDetailInitV4 = false;
  private boolean mSubsDetailInitV4 = false;

  public interface BillingUpdatesListener {
    void onBillingClientSetupFinished(boolean bSuccess);
    void onNoFinishPurchase(List<Purchase> purchases);
    void onPurchasesUpdated(List<Purchase> purchases);
    void onPurchasesFail(int responseCode);
    void onConsumeFinished(String token, int responseCode);
    void onSubConsumeFinished(int responseCode);
    void onSkuDetailsResponse(List<ProductDetails> productDetailsList);
    void onSkuDetailsResponseV4(List<SkuDetails> skuDetailsList);
  }

  public IabHelper(){
    TAG = "IAB";
  }

  /**
   * When the client is ready, tag true posts the runnable to the UI thread and tag false runs it
   * at once on the caller's thread. When the client is not ready, tag is ignored: a connection is
   * started, and the runnable runs on the UI thread only if setup returns code 0. Otherwise the
   * runnable is dropped.
   */
  private void executeServiceRequest(Runnable runnable, boolean tag) {
    if (mBillingClient.isReady()) {
      if(tag)
        mContext.runOnUiThread(runnable);
      else
        runnable.run();
    }
    else {
      startServiceConnection(runnable);
    }
  }

  /**
   * When the client is ready, the consume is sent from the caller's thread. The listener passes
   * the token and the response code to onConsumeFinished.
   */
  public void consumeAsync(Purchase purchase) {
    String purchaseToken = purchase.getPurchaseToken();
    ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken).build();

    ConsumeResponseListener listener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(@NonNull com.android.billingclient.api.BillingResult billingResult, @NonNull String purchaseToken) {
        mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
      }
    };

    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        mBillingClient.consumeAsync(consumeParams, listener);
      }
    }, false);
  }

  /**
   * Reports through onSubConsumeFinished with the raw response code. The request runs on the UI
   * thread because tag is true.
   */
  public void acknowledgePurchase(Purchase purchase) {
    final AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
      @Override
      public void onAcknowledgePurchaseResponse(@NonNull com.android.billingclient.api.BillingResult billingResult) {
        mBillingUpdatesListener.onSubConsumeFinished(billingResult.getResponseCode());
      }
    };

    // When the purchase is not in state 1 or is already acknowledged, no request is sent, so
    // onSubConsumeFinished is never called for it.
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        // Acknowledge the purchase if it is purchased and hasn't already been acknowledged.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
          AcknowledgePurchaseParams acknowledgePurchaseParams =
                  AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
          mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
      }
    }, true);
  }

  /**
   * The connection is ended and the client dropped only when it is ready. A client that exists but
   * is not connected is kept, so a later init reuses it instead of building a new one. Only the
   * ProductDetails cache is cleared; the SkuDetails cache survives.
   */
  public void disposeWhenFinished() {
    if (mBillingClient != null && mBillingClient.isReady()) {
      mBillingClient.endConnection();
      mBillingClient = null;
    }

    mProductDetailsList = null;
  }

  /**
   * Linear search comparing the product ID with the argument. Returns null when nothing matches or no query
   * has run.
   */
  public ProductDetails getProductDetail(String productDetails) {
      if(mProductDetailsList != null) {
        for (ProductDetails detail : mProductDetailsList) {
          if (detail.getProductId().equals(productDetails)) {
            return detail;
          }
        }
      }
      return null;
  }

  /**
   * Same linear search over the SkuDetails cache, matching on getSku. Returns null when nothing
   * matches or no V4 query has filled the list.
   */
  public SkuDetails getSkuDetail(String productDetails) {
    if(mSkuDetailsListV4 != null) {
      for (SkuDetails detail : mSkuDetailsListV4) {
        if (detail.getSku().equals(productDetails)) {
          return detail;
        }
      }
    }
    return null;
  }

  /**
   * An existing client is reused, so a second call only swaps the activity and listener. This must
   * run before any method that touches mBillingClient.
   */
  public void init(Activity context, BillingUpdatesListener listener){
    mContext = context;
    mBillingUpdatesListener = listener;

    if (mBillingClient == null) {
      mBillingClient = BillingClient.newBuilder(context)
              .setListener(this)
              .enablePendingPurchases()
              .build();
    }
  }

  /**
   * itemType is matched against the IDs in both caches at call time, not when the runnable runs. A
   * ProductDetails match takes precedence over a SkuDetails match; if neither matches, nothing is
   * launched and no listener callback fires.
   */
  public void initiatePurchaseFlow(String itemType, String extraData){
    final ProductDetails productDetail = getProductDetail(itemType);
    final SkuDetails skuDetail = getSkuDetail(itemType);
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
          if(productDetail != null){
            // Stays empty when there are no subscription offers, which leads to the branch that
            // builds parameters without an offer token.
            String offerToken = "";

            // Use the first non-empty offer token, if any
            if(productDetail.getSubscriptionOfferDetails() != null) {
              // The loop stops at the first non-empty token. If every token is empty, the last
              // empty one is kept and the no-offer branch is taken.
              for(int i=0; i < productDetail.getSubscriptionOfferDetails().size(); ++i) {
                offerToken = productDetail.getSubscriptionOfferDetails().get(i).getOfferToken();
                if(!offerToken.isEmpty()){
                  break;
                }
              }
            }

           ImmutableList productDetailsParamsList = null;

           if(!offerToken.isEmpty()){
             productDetailsParamsList =
                     ImmutableList.of(
                             BillingFlowParams.ProductDetailsParams.newBuilder()
                                     .setProductDetails(productDetail)
                                     .setOfferToken(offerToken)
                                     .build()
                     );
          }
          else {
            productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetail)
                                    .build()
                    );
          }

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(extraData)
                    .build();

            // The launch result is not checked. The purchase outcome arrives later in
            // onPurchasesUpdated.
            mBillingClient.launchBillingFlow(mContext, billingFlowParams);
          }
          else if(skuDetail != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .setObfuscatedAccountId(extraData)
                    .build();
            mBillingClient.launchBillingFlow(mContext, billingFlowParams);
          }
      }
    }, true);
  }

  public boolean isProductDetailsSupported(){
    com.android.billingclient.api.BillingResult responseCode = mBillingClient.isFeatureSupported("fff");
    if (responseCode.getResponseCode() != 0) {
      new StringBuilder().append("isProductDetailsSupported() got an error response: ")
              .append(responseCode.getResponseCode());
    }
    return responseCode.getResponseCode() == 0;
  }

  /**
   * Only response code 0 counts as supported; any other code returns false. queryInventoryAsync,
   * queryInventoryAsyncV4 and queryPurchases use this to decide whether to query subscriptions at
   * all.
   */
  public boolean areSubscriptionsSupported() {
    com.android.billingclient.api.BillingResult responseCode = mBillingClient.isFeatureSupported("subscriptions");
    if (responseCode.getResponseCode() != 0) {
      new StringBuilder().append("areSubscriptionsSupported() got an error response: ")
              .append(responseCode.getResponseCode());
    }
    return responseCode.getResponseCode() == 0;
  }

  /**
   * Code 0 with a non-null list forwards the purchases. Code 1, every other code, and code 0 with
   * a null list all reach onPurchasesFail with the raw code; for example, code 0 with null
   * purchases calls onPurchasesFail(0).
   */
  @Override
  public void onPurchasesUpdated(
          @NonNull com.android.billingclient.api.BillingResult billingResult,
          @Nullable List<Purchase> purchases) {

    if(billingResult.getResponseCode() == 0 &&
            purchases != null){
      for (Purchase purchase : purchases) {
          // 在此处添加代码，以将授权提供给所有者。
      }

      mBillingUpdatesListener.onPurchasesUpdated(purchases);
    }
    else if (billingResult.getResponseCode() == 1) {
      mBillingUpdatesListener.onPurchasesFail(billingResult.getResponseCode());
      // 处理已取消
    } else{
      mBillingUpdatesListener.onPurchasesFail(billingResult.getResponseCode());
      // 处理任何其他错误代码。
    }
  }

  /**
   * Starts a new round by clearing both flags and the cache. If subscriptions are unsupported, the
   * subscription flag is preset to true so the in-app answer alone completes the round. Otherwise
   * two queries are sent, and the round reports after the second answer, whichever type it is.
   */
  public void queryInventoryAsync(List<QueryProductDetailsParams.Product> inAppProducts, List<QueryProductDetailsParams.Product> subsProducts) {
    mSkuDetailInit = false;
    mSubsDetailInit = false;
    mProductDetailsList = new ArrayList<>();

    if(areSubscriptionsSupported()) {
      mSubsDetailInit = false;
      queryInventoryAsyncBase(subsProducts, "subs");
    }
    else {
      mSubsDetailInit = true;
    }

    queryInventoryAsyncBase(inAppProducts, "inapp");
  }

  /**
   * Answers are appended to the shared mProductDetailsList. A failed answer adds nothing but still
   * marks its type as answered, so the listener can receive a partial or empty list.
   */
  public void queryInventoryAsyncBase(List<QueryProductDetailsParams.Product> productList,
                               String productType) {
    QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

    mBillingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
              @Override
              public void onProductDetailsResponse(@NonNull com.android.billingclient.api.BillingResult billingResult,
                                                   @NonNull List<ProductDetails> productDetailsList) {
                // The || keeps a flag true once the other query or queryInventoryAsync has set it.
                // A productType other than "inapp" or "subs" never completes a round.
                mSkuDetailInit = mSkuDetailInit || productType.equals("inapp");
                mSubsDetailInit = mSubsDetailInit || productType.equals("subs");

                if(billingResult.getResponseCode() == 0 &&
                        productDetailsList != null) {
                  mProductDetailsList.addAll(productDetailsList);
                }

                // Report once both in-app and subscription queries have answered
                if(mSkuDetailInit && mSubsDetailInit) {
                  if(mBillingUpdatesListener != null)
                    mBillingUpdatesListener.onSkuDetailsResponse(mProductDetailsList);
                }
              }
            }
    );
  }

  /**
   * Same round scheme as queryInventoryAsync, but it uses the SkuDetails API, the V4 flags and
   * mSkuDetailsListV4, and reports through onSkuDetailsResponseV4.
   */
  public void queryInventoryAsyncV4(List<String> inAppProducts, List<String> subsProducts) {
    mSkuDetailInitV4 = false;
    mSubsDetailInitV4 = false;
    mSkuDetailsListV4 = new ArrayList<>();

    if(areSubscriptionsSupported()) {
      mSubsDetailInitV4 = false;
      queryInventoryAsyncBaseV4(subsProducts, "subs");
    }
    else{
      mSubsDetailInitV4 = true;
    }

    queryInventoryAsyncBaseV4(inAppProducts, "inapp");
  }

  /**
   * strType is passed to the query as the SKU type and also decides which V4 flag the answer sets.
   */
  public void queryInventoryAsyncBaseV4(List<String> strInAppProductList, String strType) {
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(strInAppProductList).setType(strType);

    mBillingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
              @Override
              public void onSkuDetailsResponse(
                      @NonNull com.android.billingclient.api.BillingResult billingResult,
                      @Nullable List<SkuDetails> skuDetailsList) {
                // Process the result.
                mSkuDetailInitV4 = mSkuDetailInitV4 || strType == "inapp";
                mSubsDetailInitV4 = mSubsDetailInitV4 || strType == "subs";

                if(billingResult.getResponseCode() == 0 &&
                        skuDetailsList != null) {
                  mSkuDetailsListV4.addAll(skuDetailsList);
                }

                if(mSkuDetailInitV4 && mSubsDetailInitV4) {
                  if(mBillingUpdatesListener != null)
                    mBillingUpdatesListener.onSkuDetailsResponseV4(mSkuDetailsListV4);
                }
              }
            });
  }

  /**
   * Runs on the caller's thread when the client is ready. It queries in-app purchases and, when
   * supported, subscription purchases. Each answer increments resultBackCount, and the answer that
   * brings it to expectedCount reports the merged list through onNoFinishPurchase.
   */
  public void queryPurchases() {
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        long time = System.currentTimeMillis();

        final List<Purchase> allPurchases = new ArrayList<>();
        // The counters are one-element arrays because the anonymous listeners can capture only
        // effectively final locals, yet they must update the counts.
        final int[] resultBackCount = {0};
        final int[] successCount = {0};
        // Computed once, so expectedCount and the decision to send the subscription query agree.
        final boolean subsSupported = IabHelper.this.areSubscriptionsSupported();
        // Number of queries whose answers must arrive before reporting
        final int expectedCount = subsSupported ? 2 : 1;

        IabHelper.this.mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchasesResponseListener() {
                  public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
                    ++resultBackCount[0];

                    // A failed answer still counts toward resultBackCount, so the report is not
                    // held back; only its purchases are left out. For example, in-app succeeds
                    // with 2 purchases and subscriptions fail: the listener gets those 2 purchases
                    // and successCount is 1.
                    if(billingResult.getResponseCode() == 0) {
                      allPurchases.addAll(purchases);
                      ++successCount[0];
                    }

                    String tag = IabHelper.this.TAG;
                    StringBuilder elapsedLog = new StringBuilder();
                    elapsedLog.append("Querying purchases elapsed time: ");
                    elapsedLog.append(System.currentTimeMillis() - time);
                    elapsedLog.append("ms");
                    // The equality check means exactly one of the answering callbacks makes the
                    // report.
                    if(resultBackCount[0] == expectedCount)
                      IabHelper.this.onQueryPurchasesFinished(allPurchases, successCount[0]);
                  }
                }
        );

        if(subsSupported) {
          IabHelper.this.mBillingClient.queryPurchasesAsync(
                  QueryPurchasesParams.newBuilder()
                          .setProductType("subs")
                          .build(),
                  new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
                      ++resultBackCount[0];

                      if(billingResult.getResponseCode() == 0) {
                        allPurchases.addAll(purchases);
                        ++successCount[0];
                      }

                      String tag = IabHelper.this.TAG;
                      StringBuilder elapsedLog = new StringBuilder();
                      elapsedLog.append("Querying purchases and subscriptions elapsed time: ");
                      elapsedLog.append(System.currentTimeMillis() - time);
                      elapsedLog.append("ms");
                      if(resultBackCount[0] == expectedCount)
                        IabHelper.this.onQueryPurchasesFinished(allPurchases, successCount[0]);
                    }
                  }
          );
        }
      }
    }, false);
  }

  /**
   * Only the merged list reaches the listener; resultCount is not passed on.
   */
  private void onQueryPurchasesFinished(List<Purchase> result, int resultCount) {
    new StringBuilder().append("Query inventory was successful. successCount:").append(resultCount);
    IabHelper.this.mBillingUpdatesListener.onNoFinishPurchase(result);
  }

  /**
   * Requires init first, since mBillingClient must be non-null. A setup with code 0 reports true
   * on the UI thread. A non-zero setup code reports nothing; false is reported only on a
   * disconnection.
   */
  public void startSetup() {
    // Is it already set up?
    if (mBillingClient != null && mBillingClient.isReady()) {
      throw new IllegalStateException("IAB helper is already set up.");
    }

    startServiceConnection(new Runnable() {
      @Override
      public void run() {
        if(mBillingUpdatesListener != null)
        {
          mBillingUpdatesListener.onBillingClientSetupFinished(true);
        }
      }
    });
  }

  /**
   * Shared by startSetup and executeServiceRequest. A disconnect during either path calls
   * onBillingClientSetupFinished(false) on the listener.
   */
  private void startServiceConnection(final Runnable executeOnSuccess) {
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        if(mBillingUpdatesListener != null)
        {
          mBillingUpdatesListener.onBillingClientSetupFinished(false);
        }
      }

      @Override
      public void onBillingSetupFinished(@NonNull com.android.billingclient.api.BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
          // The BillingClient is ready.
          mContext.runOnUiThread(executeOnSuccess);
        }
      }
    });
  }

  /**
   * Always returns false, because purchase results arrive through onPurchasesUpdated instead.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
