package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.MessageBean;

import java.util.List;

/**
 * Its notifyObserversReceive lacks the isByDate flag that MessageHandlePresenter's version takes,
 * so the two are separate overloads.
 */
public interface MessageSubject {
    public void registerObserver(MessageObserver observer);
    public void removeObserver(MessageObserver observer);
    public void notifyObserversReceive(List<MessageBean> messageBean);
    public void notifyObserversSend(MessageBean messageBean);
}
