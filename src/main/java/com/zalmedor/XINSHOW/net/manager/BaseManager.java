/*
 * Keeps one NetRequest per manager; initParament clears it and sets the domain, endpoint and a
 * random sessionId, so subclasses call it before adding parameters.
 */
package com.zalmedor.XINSHOW.net.manager;

import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.net.NetRequest;

import java.util.UUID;

public class BaseManager {

	NetRequest request = new NetRequest();
	
    public void initParament(String command){
		request.clear();
		request.setDomain(Constants.domain);
		request.setApiMethod(command);
		request.setParameter("sessionId", UUID.randomUUID().toString());
	}
	
}
