package com.garmedor.translate.service.trans;

/**
 * Observer of a movie-api request: its bean is the reply's data, its notices go to the module
 * MovieNetwork registers.
 */
public class MovieBeanObserver<T> extends BaseBeanObserver<T, MovieBaseResponse<T>> {

    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    @Override
    protected T getBean(MovieBaseResponse<T> data) {
        return data.getData();
    }
}
