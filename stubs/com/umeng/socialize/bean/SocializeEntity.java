/* Stand-in for Umeng share's SocializeEntity: the share service entry a share was made through (handed to the
 * share listener, which does not read it). */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
