// Stand-in for the EaseUI library's EaseConstant.
package com.hyphenate.easeui;

public class EaseConstant {
}
