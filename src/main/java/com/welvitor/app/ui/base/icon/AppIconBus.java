/*
 * Message bus carrying AppIconMessage objects keyed by string; a message matches a key only when
 * both are non-null and the key equals the message's key.
 */
package com.welvitor.app.ui.base.icon;

import com.commonsware.cwac.bus.AbstractBus;

public class AppIconBus extends AbstractBus<AppIconMessage, String, AppIconBus.MatchStrategy> {
	
	public AppIconBus() {
		setStrategy(new MatchStrategy());
	}

	public AppIconMessage createMessage(String key) {
		return new AppIconMessage(key);
	}
	
	public class MatchStrategy implements AbstractBus.Strategy<AppIconMessage, String> {

		@Override
		public boolean isMatch(AppIconMessage m, String key) {
			if(key==null || m==null ) return false;
			return key.equals(m.getKey());
		}
		
	}
}
