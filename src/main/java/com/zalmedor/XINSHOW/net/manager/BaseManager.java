package com.zalmedor.XINSHOW.net.manager;

import com.zalmedor.XINSHOW.net.NetRequest;

import java.util.UUID;

public class BaseManager {

	NetRequest request = new NetRequest();
	
    public void initParament(String command){
		request.clear();
		request.setDomain("http://203.0.113.10:8081/DJ");
		request.setApiMethod(command);
		request.setParameter("sessionId", UUID.randomUUID().toString());
	}
	
}
