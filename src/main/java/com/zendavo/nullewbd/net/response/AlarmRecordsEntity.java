package com.zendavo.nullewbd.net.response;

public class AlarmRecordsEntity extends BaseEntity {
}
