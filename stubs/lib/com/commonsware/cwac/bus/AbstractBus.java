/*
 * Stand-in for the CommonsWare cwac-bus library (no registry serves it): a message bus that hands
 * each sent message to the receivers whose registration key the strategy matches. Only the
 * members the app calls.
 */
package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBus<M, K, S extends AbstractBus.Strategy<M, K>> {

	public interface Strategy<M, K> {
		boolean isMatch(M message, K key);
	}

	public interface Receiver<M> {
		void onReceive(M message);
	}

	private final List<Object[]> registrations = new ArrayList<Object[]>();
	private S strategy;

	public void setStrategy(S strategy) {
		this.strategy = strategy;
	}

	public synchronized void register(K key, Receiver<M> receiver) {
		registrations.add(new Object[] { key, receiver });
	}

	public synchronized void unregister(Receiver<M> receiver) {
		for (int i = registrations.size() - 1; i >= 0; i--) {
			if (registrations.get(i)[1] == receiver) {
				registrations.remove(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void send(M message) {
		List<Object[]> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<Object[]>(registrations);
		}
		for (Object[] r : snapshot) {
			if (strategy.isMatch(message, (K) r[0])) {
				((Receiver<M>) r[1]).onReceive(message);
			}
		}
	}
}
