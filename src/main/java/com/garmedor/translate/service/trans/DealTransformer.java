/*
 * Wraps a response stream so that each item is first handed to the observer's setData, then
 * scheduled. Subscription and disposal happen on the io scheduler, and items are delivered on the
 * Android main thread. HttpUtils.request applies it before subscribing the same observer.
 */
package com.garmedor.translate.service.trans;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class DealTransformer implements ObservableTransformer<BaseResponseInterface, BaseResponseInterface> {

  private BaseObserver mBaseObserver;

  public DealTransformer(BaseObserver baseObserver) {
    mBaseObserver = baseObserver;
  }

  @Override
  public ObservableSource<BaseResponseInterface> apply(Observable<BaseResponseInterface> upstream) {
    return upstream.map(new Function<BaseResponseInterface, BaseResponseInterface>() {
      @Override
      public BaseResponseInterface apply(BaseResponseInterface resultBean) {
        // Runs before observeOn, on the thread that emits upstream items (an io thread for a
        // synchronous source), so setData must not touch views.
        mBaseObserver.setData(resultBean);
        return resultBean;
      }
    }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io());
  }
}
