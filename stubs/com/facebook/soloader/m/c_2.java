// Stands in for SoLoader's SystemDelegate (minified com.facebook.soloader.m.c_2), the system library loader.
package com.facebook.soloader.m;

public class c_2 {
}
