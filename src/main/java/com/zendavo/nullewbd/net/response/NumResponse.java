/*
 * Holds one object with two public strings that callers read directly, without decryption.
 */
package com.zendavo.nullewbd.net.response;

public class NumResponse extends BaseEntity {
	public RoomId data;
	
	public class RoomId{
		public String time;
		
		public String roomNum;
	}

}
