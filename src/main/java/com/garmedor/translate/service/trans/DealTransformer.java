package com.garmedor.translate.service.trans;

import e.a.f0.a_2;
import e.a.l;
import e.a.p;
import e.a.q;
import e.a.z.o;

public class DealTransformer implements q<BaseResponseInterface, BaseResponseInterface> {

  private BaseObserver mBaseObserver;

  public DealTransformer(BaseObserver baseObserver) {
    mBaseObserver = baseObserver;
  }

  @Override
  public p<BaseResponseInterface> apply(l<BaseResponseInterface> upstream) {
    // setData runs inside map, upstream of observeOn, so it runs before the switch to the
    // observing scheduler.
    return upstream.map(new o<BaseResponseInterface, BaseResponseInterface>() {
      @Override
      public BaseResponseInterface apply(BaseResponseInterface resultBean) {
        // The item is returned unchanged. setData only reads it.
        mBaseObserver.setData(resultBean);
        return resultBean;
      }
    }).subscribeOn(a_2.b()).observeOn(e.a.w.c.a_2.a()).unsubscribeOn(a_2.b());
  }
}
