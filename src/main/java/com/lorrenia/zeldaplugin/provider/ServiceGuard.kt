/*
 * Lets callers subscribe to a service stream that may be absent: a null Observable is replaced
 * with one that signals a RuntimeException error when subscribed.
 */
package com.lorrenia.zeldaplugin.provider

object ServiceGuard {
fun<T> requireService(t: io.reactivex.Observable<T>?): io.reactivex.Observable<T>{
    var observable: io.reactivex.Observable<T>
    if(t!=null){
        observable = t
    }else{
        observable = io.reactivex.Observable.error(RuntimeException("Service must register!!!"))
    }
    return observable
}
}
