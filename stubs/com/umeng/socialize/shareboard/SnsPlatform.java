/* Stand-in for Umeng share's SnsPlatform: the board entry that was picked (the project reads only the SHARE_MEDIA beside it). */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
