/*
 * Holds a list of rooms in public fields read directly, without decryption.
 */
package com.zendavo.nullewbd.net.response;

import java.util.List;

public class ListRoomResponse extends BaseEntity {
	public List<Room> data;
	
	public class Room{
		public String name;
		
		public int type;
		
		public String sn;
		
	}

}
