// Stand-in for the vivo push SDK (not served): vendor push cannot be had here, so every request reports
// that the system does not support it (state 101) and no message arrives.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
