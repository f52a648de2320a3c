/*
 * Routes each ad delivery to the single observer registered under the delivery's key, bypassing
 * java.util.Observable's own observer list and changed flag. An observer is dropped before it is
 * called, so each registration receives at most one delivery. That delivery runs on the thread
 * that called notifyObservers.
 */
package ru.pelraro.ads.mediation;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AdsDownloadObservable extends Observable {
	private static final AdsDownloadObservable ourInstance = new AdsDownloadObservable();
	private final Map<String, AdsDownloadObserver> observers = new HashMap<>();

	public static AdsDownloadObservable getInstance() {
		return ourInstance;
	}

	private AdsDownloadObservable() {
	}

	@Override
	public boolean hasChanged() {
		return true;
	}

	@Override
	public void notifyObservers(Object data) {
		// Data of any other type is ignored, and so is data whose key matches no observer.
		if(data instanceof AdsDownloadObservable.AdsObserverObj) {
			AdsObserverObj obj = (AdsObserverObj) data;
			AdsDownloadObserver observer = null;
			synchronized (AdsDownloadObservable.this) {
				if (observers.containsKey(obj.observerKey)) {
					observer = observers.get(obj.observerKey);
				}
			}
			if (observer != null) {
				AdsDownloadObservable.getInstance().deleteObserver(observer);
				observer.onAdsProvided(obj);
			}
		}
	}

	@Override
	public void addObserver(Observer o) {
		synchronized (AdsDownloadObservable.this) {
			if (o instanceof AdsDownloadObserver) {
				AdsDownloadObserver ads = (AdsDownloadObserver) o;
				// The first observer for a key wins; a later one with the same key is ignored.
				if(!observers.containsKey(ads.getObservableKey())) {
					observers.put(ads.getObservableKey(), ads);
				}
			}
		}
	}

	@Override
	public synchronized void deleteObserver(Observer o) {
		if(o instanceof AdsDownloadObserver) {
			AdsDownloadObserver observer = (AdsDownloadObserver) o;
			// Removes by key, so it drops whatever observer holds that key, not only this
			// instance.
			observers.remove(observer.getObservableKey());
		}
	}

	public static class AdsObserverObj {
		public final NativeAdWrapper wrapper;
		public final Object errorInfo;
		public final String observerKey;

		public AdsObserverObj(NativeAdWrapper wrapper, String obsKey, Object errorInfo) {
			this.wrapper = wrapper;
			this.errorInfo = errorInfo;
			this.observerKey = obsKey;
		}
	}

	public static abstract class AdsDownloadObserver implements Observer {
		/**
		 * Does nothing; observers are notified through onAdsProvided.
		 */
		@Override
		public final void update(Observable observable, Object data) {
		}

		protected abstract void onAdsProvided(AdsDownloadObservable.AdsObserverObj obj);

		/**
		 * Must stay the same while the observer is registered, since adding, lookup and removal
		 * all use it.
		 */
		public abstract String getObservableKey();
	}
}
