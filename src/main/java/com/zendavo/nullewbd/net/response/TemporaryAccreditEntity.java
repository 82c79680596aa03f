/*
 * Adds nothing to BaseEntity; callers read only its code and message.
 */
package com.zendavo.nullewbd.net.response;

public class TemporaryAccreditEntity extends BaseEntity {
}
