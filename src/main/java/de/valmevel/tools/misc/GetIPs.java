package de.valmevel.tools.misc;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetIPs {
  public static void main(String args[]) {
    new GetIPs();
  }

  /**
   * Shows all Available network interfaces
   */
  public GetIPs() {
    Enumeration<?> interf = null; // interface holder
    try {
      interf = NetworkInterface.getNetworkInterfaces();
    } catch (Exception e) {
      System.out.println(e);
    }
    // interf stays null when the lookup threw, and then nothing else is printed.
    if (interf != null) {
      // the current interface
      Object iObj = null;
      NetworkInterface iClass = null;
      // addresses of the current interface
      Enumeration<?> add = null;
      Object iAddObj = null;
      InetAddress iAddClass = null;
      // Starts at -1 so the first interface is numbered 0.
      int iClassNum = -1;
      while (interf.hasMoreElements()) {
        iClassNum++;
        iObj = interf.nextElement();
        // Exact class comparison, so subclasses of NetworkInterface would be skipped.
        if (iObj.getClass() == NetworkInterface.class) {
          // show the name of this interface first
          iClass = (NetworkInterface) iObj;
          System.out.println("Interface " + iClassNum + ": " + iClass.getDisplayName());
          // now get all ip addresses for this NetworkInterface
          add = iClass.getInetAddresses();
          // Counts every element, so skipped entries still use up a number.
          int iAddNum = -1;
          while (add.hasMoreElements()) {
            iAddNum++;
            iAddObj = add.nextElement();
            // Exact class comparison, so InetAddress subclasses other than these three are skipped
            // without output.
            if (iAddObj.getClass() == InetAddress.class
                    || iAddObj.getClass() == Inet4Address.class
                    || iAddObj.getClass() == Inet6Address.class) {
              // we got an IP address associated with this interface
              iAddClass = (InetAddress) iAddObj;
              // May do a reverse name lookup and be slow; the literal IP text comes back when no
              // name resolves.
              System.out.println("  `-- Address " + iAddNum + ": " + iAddClass.getCanonicalHostName());
              System.out.println("       `-- IP " + iAddClass.getHostAddress());
              System.out.println("       `-- Loopback " + iAddClass.isLoopbackAddress());
              System.out.println("       `-- SiteLocal " + iAddClass.isSiteLocalAddress());
            }
          } // end inner while-loop
        }
      } // end outer while-loop
    }
  }
}
