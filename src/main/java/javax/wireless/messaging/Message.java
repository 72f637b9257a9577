/*
 * A message with an address and a timestamp.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

	String getAddress();

	void setAddress(String addr);

	Date getTimestamp();
}
