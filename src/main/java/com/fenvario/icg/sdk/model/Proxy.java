/*
 * Process-wide routing table that maps an original destination (old IP and port) to the address
 * traffic is actually sent to (new IP and port). The list and its fair read-write lock are static,
 * so every caller shares one table. add takes the write lock, while getByOld, isProxy and
 * getRouterStr only read under the read lock.
 */
package com.fenvario.icg.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Proxy implements Serializable{	
	private static List<RouterItem> routers = new ArrayList<RouterItem>();
	private static ReentrantReadWriteLock routerLock = new ReentrantReadWriteLock(true);
	
	public static void add(RouterItem router){
		routerLock.writeLock().lock();
		try {
			// Duplicates are judged by RouterItem.equals; an item already present is left as it
			// is.
			if (!routers.contains(router))
				routers.add(router);
		} finally {
			routerLock.writeLock().unlock();
		}
	}
	public static RouterItem getByOld(String node_Old_IP, int node_Old_Port) {
		routerLock.readLock().lock();
		try {
			for (RouterItem currentNode : routers) {
				// IP matches ignore case, and the first matching entry wins.
				if ((currentNode.getOldDest_IP().equalsIgnoreCase(node_Old_IP))
						&& (currentNode.getOldDest_Port() == node_Old_Port)) {
					return currentNode;
				}
			}
			// no route known: map the address onto itself
			RouterItem newNode = new RouterItem();
			newNode.setOldDest_IP(node_Old_IP);
			newNode.setOldDest_Port(node_Old_Port);
			newNode.setNewDest_IP(node_Old_IP);
			newNode.setNewDest_Port(node_Old_Port);
			return newNode;
		} finally {
			routerLock.readLock().unlock();
		}
	}
	public static int isProxy(String outDestIP, int outDestPort) {
		routerLock.readLock().lock();
		try {
			for (RouterItem currentNode : routers) {
				// Matches on the new destination, so it tells whether an outgoing address is one
				// of the routing targets: 1 if so, -1 otherwise.
				if ((currentNode.getNewDest_IP().equalsIgnoreCase(outDestIP)) && (currentNode.getNewDest_Port() == outDestPort))
					return 1;
			}
		} finally {
			routerLock.readLock().unlock();
		}
		return -1;
	}
	 
	/**
	 * Each entry is written as an optional reg and a comma, then the old IP. If the old port is
	 * nonzero, ':port,xhost' follows. Then come ',newIP:newPort' and a closing '|'. For example,
	 * old A port 80 with xhost h mapped to B:8080, with no reg, gives A:80,h,B:8080|.
	 */
	public static String getRouterStr(){
	    StringBuilder strRoute=new StringBuilder();
	    routerLock.readLock().lock();
	    try {
		    for(RouterItem nodeTemp:routers){
		    	if(!TextUtils.isEmpty(nodeTemp.getReg())) {
		    		strRoute.append(nodeTemp.getReg());
		    		strRoute.append(",");
		    	}
	    		strRoute.append(nodeTemp.getOldDest_IP());
	        	if(nodeTemp.getOldDest_Port()!=0){
	        		strRoute.append(":");
	        		strRoute.append(nodeTemp.getOldDest_Port());
		    		strRoute.append(",");
		    		strRoute.append(nodeTemp.getXhost());
	        	}
	    		strRoute.append(",");
	    		strRoute.append(nodeTemp.getNewDest_IP());
	    		strRoute.append(":");
	    		strRoute.append(nodeTemp.getNewDest_Port());
	    		strRoute.append("|");
	    	}
	    }finally {
			routerLock.readLock().unlock();
		}
	    // drop the trailing separator
	    String rStr=strRoute.toString();
	    // An empty table yields an empty string.
	    if(rStr.length()>0){
	    	rStr=rStr.substring(0,rStr.length()-1);
	    }
	    return rStr;
	}
}
