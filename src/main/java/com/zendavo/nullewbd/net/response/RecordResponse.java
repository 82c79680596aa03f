/*
 * Holds a paged record set in public fields read directly, with no decryption; Record carries the
 * paging counts and a list of Rows.
 */
package com.zendavo.nullewbd.net.response;

import java.util.List;

public class RecordResponse extends BaseEntity {
	public Record data;
	
	public class Record{
		public int total;
		public int pages;
		public int page;
		public int pagesize;
		public List<Rows> list;
	}
	
	public class Rows{
		public int type;
		public int status;
		public String callTime;
		public String createTime;
		public String nickName;
	}
}
