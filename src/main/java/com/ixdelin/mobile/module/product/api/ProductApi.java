/*
 * A single Retrofit client for the shop server. Each public method enqueues one ShopService call
 * through enqueue. Callbacks run on the main thread. Any answer outside 2xx becomes an IOException
 * whose message is the raw error body, which ToastUtil.showError can parse.
 */
package com.ixdelin.mobile.module.product.api;

import android.os.Handler;
import android.os.Looper;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.FavorPost;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductCustomData;
import com.ixdelin.mobile.module.common.models.VipDiscount;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartCheckedData;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The module's client of the shop server, at {@link ImageUrlUtils#getServerUrl()}. Every answer reaches its callback on
 * the main thread; an answer that is not 2xx fails with the server's error body (JSON with its "message") as the message.
 */
public class ProductApi {
    /**
     * The shared client. getInstance replaces it under the class lock whenever the server URL
     * changes.
     */
    private static ProductApi instance;

    /**
     * The base URL this client was built with, compared on each getInstance. Retrofit's baseUrl
     * rejects a URL whose path does not end in '/', and the relative paths in ShopService resolve
     * against it.
     */
    private final String serverUrl;
    private final ShopService service;

    private ProductApi(String serverUrl) {
        this.serverUrl = serverUrl;
        // Posting every callback to the main looper lets callbacks update views directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ShopService.class);
    }

    public static synchronized ProductApi getInstance() {
        String serverUrl = ImageUrlUtils.getServerUrl();
        // When the URL switches from one server to another, the next call builds a new client.
        // Calls already enqueued on the old client still finish and reach their callbacks.
        if (instance == null || !instance.serverUrl.equals(serverUrl)) {
            instance = new ProductApi(serverUrl);
        }
        return instance;
    }

    public void getProduct(String productId, ApiCallbacks.ApiCallback<Product> callback) {
        enqueue(service.getProduct(productId), callback);
    }

    /**
     * Gson sends the ids as a JSON array body, such as [3,7].
     */
    public void checkProducts(ArrayList<Integer> productIds, ApiCallbacks.ApiCallback<MaxResponse<Product>> callback) {
        enqueue(service.checkProducts(productIds), callback);
    }

    public void getProductCustomData(List<Long> productIds, ApiCallbacks.ApiCallback<List<ProductCustomData>> callback) {
        enqueue(service.getProductCustomData(productIds), callback);
    }

    public void getVipDiscount(String productId, ApiCallbacks.ApiCallback<List<VipDiscount>> callback) {
        enqueue(service.getVipDiscount(productId), callback);
    }

    public void getPromotions(String productId, ApiCallbacks.ApiCallback<List<Promotion>> callback) {
        enqueue(service.getPromotions(productId), callback);
    }

    public void getGifts(ProductCalcData calcData, ApiCallbacks.ApiCallback<List<Gift>> callback) {
        enqueue(service.getGifts(calcData), callback);
    }

    public void getCart(ApiCallbacks.ApiCallback<List<CartBlock>> callback) {
        enqueue(service.getCart(), callback);
    }

    /**
     * ResponseBody results are left unparsed. The callback has to read or close the body to free
     * its connection.
     */
    public void getCartBadge(ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.getCartBadge(), callback);
    }

    public void addToCart(ArrayList<PostedProduct> products, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.addToCart(products), callback);
    }

    public void changeCartItem(String cartItemId, ArrayList<PostedProduct> products, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.changeCartItem(cartItemId, products), callback);
    }

    /**
     * Sent as query parameters, for example cart/12/count?count=3&increase=true.
     */
    public void updateCartCount(String cartItemId, int count, boolean increase, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.updateCartCount(cartItemId, count, increase), callback);
    }

    public void updateCartChecked(CartCheckedData checkedData, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.updateCartChecked(checkedData), callback);
    }

    public void deleteCartItems(ArrayList<String> cartItemIds, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.deleteCartItems(cartItemIds), callback);
    }

    public void calculateCart(ArrayList<CalcCartData> cartData, ApiCallbacks.ApiCallback<List<BlockResult>> callback) {
        enqueue(service.calculateCart(cartData), callback);
    }

    public void addFavor(String userId, FavorPost favorPost, ApiCallbacks.ApiCallback<FavorAddResponse> callback) {
        enqueue(service.addFavor(userId, favorPost), callback);
    }

    public void getFreightTemplate(String freightId, ApiCallbacks.ApiCallback<Freight> callback) {
        enqueue(service.getFreightTemplate(freightId), callback);
    }

    public void getOrderFee(String userId, List<ReqOrderFee> fees, ApiCallbacks.ApiCallback<OrderFee> callback) {
        enqueue(service.getOrderFee(userId, fees), callback);
    }

    public void receiveVoucher(String voucherId, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        enqueue(service.receiveVoucher(voucherId), callback);
    }

    /**
     * Runs the call on OkHttp's threads. Success means a 200–299 status, and the body can be null
     * for a 204 or 205.
     */
    private static <T> void enqueue(Call<T> call, final ApiCallbacks.ApiCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A 400 answer with {"message":"Out of stock"} reaches onFail, and showError
                    // would then display "Out of stock".
                    callback.onFail(new IOException(errorMessage(response)));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // Network errors, timeouts and Gson conversion failures arrive here with their own
                // exception types.
                callback.onFail(throwable);
            }
        });
    }

    /** The server's error body, in JSON ({"message": …, "errorCode": …}), which the screens read. */
    private static String errorMessage(Response<?> response) {
        // string() reads the body once and closes it. Any failure falls back to the status, as in
        // "HTTP 500".
        try {
            return response.errorBody().string();
        } catch (Exception e) {
            return "HTTP " + response.code();
        }
    }

    interface ShopService {
        @GET("products/{id}")
        Call<Product> getProduct(@Path("id") String productId);

        @POST("products/check")
        Call<MaxResponse<Product>> checkProducts(@Body ArrayList<Integer> productIds);

        @POST("products/custom-data")
        Call<List<ProductCustomData>> getProductCustomData(@Body List<Long> productIds);

        @GET("products/{id}/vip-discounts")
        Call<List<VipDiscount>> getVipDiscount(@Path("id") String productId);

        @GET("products/{id}/promotions")
        Call<List<Promotion>> getPromotions(@Path("id") String productId);

        @POST("gifts")
        Call<List<Gift>> getGifts(@Body ProductCalcData calcData);

        @GET("cart")
        Call<List<CartBlock>> getCart();

        @GET("cart/badge")
        Call<ResponseBody> getCartBadge();

        @POST("cart")
        Call<ResponseBody> addToCart(@Body ArrayList<PostedProduct> products);

        @PUT("cart/{id}")
        Call<ResponseBody> changeCartItem(@Path("id") String cartItemId, @Body ArrayList<PostedProduct> products);

        /**
         * The count and increase values are appended to the URL, not sent in a body.
         */
        @PUT("cart/{id}/count")
        Call<ResponseBody> updateCartCount(@Path("id") String cartItemId, @Query("count") int count, @Query("increase") boolean increase);

        @PUT("cart/checked")
        Call<ResponseBody> updateCartChecked(@Body CartCheckedData checkedData);

        @POST("cart/delete")
        Call<ResponseBody> deleteCartItems(@Body ArrayList<String> cartItemIds);

        @POST("cart/calculate")
        Call<List<BlockResult>> calculateCart(@Body ArrayList<CalcCartData> cartData);

        /**
         * The user id is part of the path, so a favour is posted under that user.
         */
        @POST("users/{userId}/favors")
        Call<FavorAddResponse> addFavor(@Path("userId") String userId, @Body FavorPost favorPost);

        @GET("freights/{id}")
        Call<Freight> getFreightTemplate(@Path("id") String freightId);

        @POST("users/{userId}/order-fee")
        Call<OrderFee> getOrderFee(@Path("userId") String userId, @Body List<ReqOrderFee> fees);

        /**
         * No body is sent. The voucher id alone identifies what to receive.
         */
        @POST("vouchers/{id}/receive")
        Call<ResponseBody> receiveVoucher(@Path("id") String voucherId);
    }
}
