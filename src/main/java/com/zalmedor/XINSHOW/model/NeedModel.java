/*
 * Declares a public class with no fields or methods, so its instances carry no data.
 */
package com.zalmedor.XINSHOW.model;

public class NeedModel {
}
