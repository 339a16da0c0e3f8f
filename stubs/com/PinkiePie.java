// Stand-in for com.PinkiePie, a repack marker that replaced the Smaato ad calls: a plain no-op; its calls stay.
package com;

public final class PinkiePie { public static void DianePie() {} }
