/*
 * Keeps a single countdown that cancels an idle delivery order when it runs out.
 * startOrderCancellation reads the current user's first basket row. If the idle limit has already
 * passed, it cancels at once; otherwise it resumes the timer with the remaining time stored on
 * that row. The inner UpdateBasketCountDown writes the time left back to that row on each tick and
 * calls hitCancelOrderApiCall when it finishes. That method notifies the registered
 * UpdateOrderTimerCallBack, sends the cancel request, and clears the stored basket and the
 * per-user order ID preference.
 */
package com.zalmefen.connect.delivery.controller;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.delivery.handler.EntertainerDeliveryDatabaseHandler;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;

import java.util.Calendar;
import java.util.List;

public class ControllerUpdateOrder {
    /**
     * Lazily created shared instance, so the timer and callback it holds are shared by every
     * caller of getInstance.
     */
    private static ControllerUpdateOrder controllerUpdateOrder;
    private UpdateOrderTimerCallBack onUpdateOrderTimerCallBack;
    /**
     * The most recently started timer; it is null until startCountDownTimer runs.
     */
    private UpdateBasketCountDown countDownTimerToUpdateBasket;
    public static ControllerUpdateOrder getInstance(){
        if(controllerUpdateOrder==null){
            controllerUpdateOrder =new ControllerUpdateOrder();
        }

        return controllerUpdateOrder;
    }

    /**
     * Stops the timer but keeps the reference, so getOrderID still returns that order's ID
     * afterwards.
     */
    public void cancelThread(){

        if(countDownTimerToUpdateBasket !=null){
            countDownTimerToUpdateBasket.cancel();
        }
    }
    public  String getOrderID(){
        String orderIDStr=null;
        if(countDownTimerToUpdateBasket !=null){
            orderIDStr=countDownTimerToUpdateBasket.getOrderID();
        }
        return orderIDStr;
    }

    /**
     * Returns 0 when no timer exists or before its first onTick, because rammingTime is only set
     * there.
     */
    public  long getRammingTime(){
        long remainingTime=0;
        if(countDownTimerToUpdateBasket !=null){
            remainingTime=countDownTimerToUpdateBasket.getRammingTime();
        }
        return remainingTime;
    }
    public void setOnUpdateOrderTimerCallBack(UpdateOrderTimerCallBack onUpdateOrderTimerCallBack) {
        this.onUpdateOrderTimerCallBack = onUpdateOrderTimerCallBack;
    }

    /**
     * Replaces the held timer reference with a new one for the given order and starts it; the
     * cancel call fires when RemainingTimeMillis has elapsed.
     */
    public void startCountDownTimer(long RemainingTimeMillis, String orderID, String orderMerchant, String orderOutlet) {
        countDownTimerToUpdateBasket =new UpdateBasketCountDown(RemainingTimeMillis, orderID, orderMerchant,orderOutlet);
        countDownTimerToUpdateBasket.start();
    }

    public void startOrderCancellation() {
        // Only the first row of the list is used; the order ID, merchant, outlet and timing values
        // all come from it.
        List modelBasketItemsList = EntertainerDeliveryDatabaseHandler.getInstance().getObjectsByColumValue(ModelBasketItem.class,ModelBasketItem.getUserIDFieldName(), LoginUserInfo.getUserID(AppClass.getContext()));
        if(modelBasketItemsList!=null&&modelBasketItemsList.size()>0) {
            ModelBasketItem basketItem = ((ModelBasketItem) modelBasketItemsList.get(0));
            if(!TextUtils.isEmpty(basketItem.getOrderID())) {
                // Basket has been idle longer than allowed: cancel the order
                if (Calendar.getInstance().getTimeInMillis() - basketItem.getLastUpdateDateTime() > (basketItem.getUpdateIdleTime()* 1000)) {
                    // The idle time is multiplied by 1000 and compared with a millisecond
                    // difference. With an idle time of 300 the limit is 300000 ms, so a row last
                    // updated 400000 ms ago is cancelled here.
                    hitCancelOrderApiCall(basketItem.getOrderID(), basketItem.getMerchantID() + "", basketItem.getOutletID() + "");
                } else if(!TextUtils.isEmpty(basketItem.getOrderID())&&basketItem.getRemainingIdleTime()!=0) {
                    // Otherwise the timer resumes from the remaining time that onTick saved; a
                    // stored value of 0 starts nothing.
                    startCountDownTimer(basketItem.getRemainingIdleTime(), basketItem.getOrderID(), basketItem.getMerchantID() + "", basketItem.getOutletID() + "");
                }
            }
        }
    }

    private class UpdateBasketCountDown extends CountDownTimer {
        private String orderID,orderOutlet,orderMerchant;
        private long rammingTime;

        UpdateBasketCountDown( long millisInFuture, String orderID, String orderMerchant, String orderOutlet) {
            // Ticks every 10 seconds, so the saved remaining time can be up to 10 seconds stale
            // when the app stops.
            super(millisInFuture, 10000);
            this.orderID = orderID;
            this.orderOutlet = orderOutlet;
            this.orderMerchant = orderMerchant;
        }

        String getOrderID() {
            return orderID;
        }

        long getRammingTime() {
            return rammingTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            rammingTime= millisUntilFinished;
            // Persists the time left on the row whose order ID matches, with orderID parsed as an
            // Integer; startOrderCancellation later resumes from this value.
            EntertainerDeliveryDatabaseHandler.getInstance().updateValueByByID(ModelBasketItem.class, ModelBasketItem.getOrderIDFieldName(), Integer.valueOf(orderID), ModelBasketItem.getRemainingIdleTimeFieldName(), millisUntilFinished);
            ELog.logError("UpdateOrder:", millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            ELog.logError("UpdateOrder:", rammingTime + "onFinish");
            hitCancelOrderApiCall(orderID, orderMerchant, orderOutlet);
        }

    }

    private void hitCancelOrderApiCall(String orderId,String merchantID,String orderOutlet) {
     // The listener is notified before the request is sent, so it learns of the cancel whatever
     // the server answers.
     if(onUpdateOrderTimerCallBack!=null) {
         onUpdateOrderTimerCallBack.onOrderCanceled(orderId,merchantID, orderOutlet);
     }

     ApisRequestManager.doCancalOrderCall(AppClass.getContext(), orderId, new VolleyRequestListener() {
         @Override
         public void requestCompleted(Object object) {
             super.requestCompleted(object);
             // On success all basket rows are removed, not only those of this order, and the
             // user's order_id_ preference is dropped.
             EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
             AppPreferences.removeValue(AppClass.getContext(),"order_id_"+ LoginUserInfo.getUserID(AppClass.getContext()));

         }

         @Override
         public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
             // When offline the basket rows are kept, but the order ID preference is removed in
             // either case.
             if(Connectivity.isConnected(AppClass.getContext())){
                 EntertainerDeliveryDatabaseHandler.getInstance().removeAllItems(ModelBasketItem.class);
             }
             AppPreferences.removeValue(AppClass.getContext(),"order_id_"+ LoginUserInfo.getUserID(AppClass.getContext()));
             super.requestEndedWithErrorResponce(responce);
         }

         @Override
         public void requestStarted() {
             super.requestStarted();
         }
     });

 }
    public interface UpdateOrderTimerCallBack {
        void onOrderCanceled(String orderID,String merchantID,String outletID);
    }
}
