/*
 * Hands received packets from one thread to another in FIFO order: put adds to a
 * LinkedBlockingQueue that has no capacity set, and take waits until a packet arrives.
 */
package com.mitaro.greecloud.wifisocket;

import com.mitaro.greecloud.been.Obj;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DataPacketQuenu {

	private BlockingQueue<Obj> basket = new LinkedBlockingQueue<Obj>();

	public boolean queneIsEmpty() {
		if (basket.size() > 0)
			return false;
		else
			return true;
	}

	public void putDataToQuene(Obj obj) throws InterruptedException {
		basket.put(obj);
	}

	public Obj takeDataFromQuene() throws InterruptedException {
		return basket.take();
	}
	
}
