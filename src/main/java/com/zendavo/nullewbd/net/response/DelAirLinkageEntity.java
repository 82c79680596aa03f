/*
 * Declares no members, so it exposes only BaseEntity's code and message.
 */
package com.zendavo.nullewbd.net.response;

public class DelAirLinkageEntity extends BaseEntity {
}
