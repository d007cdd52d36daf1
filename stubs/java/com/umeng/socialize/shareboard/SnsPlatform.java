// Stand-in for UMeng share's SnsPlatform (com.umeng.socialize.shareboard): a share board entry.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
