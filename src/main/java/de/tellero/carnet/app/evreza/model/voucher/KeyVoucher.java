/*
 * Holds one key voucher as read from JSON, with every field kept as the raw string. getState maps
 * the state text to the State enum and getExpirationTimestamp parses the expiry into a Joda
 * DateTime on each call.
 */
package de.tellero.carnet.app.evreza.model.voucher;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;

import java.util.Date;

import org.joda.time.DateTime;

public class KeyVoucher implements Cloneable{


	public static enum State {
		FREE("Free"),  ASSIGNED ("Assigned"), USED("Used"), RETURNED("Returned"), EXPIRED("Expired"), UNKNOWN("unknown");

		private final String value;

		State(String value) {
			this.value = value;
		}

		public final String value() {
			return value;
		}

		/**
		 * Exact, case-sensitive match on the display text: "Free" gives FREE, while "free", null
		 * or any unlisted text gives UNKNOWN.
		 */
		public static State fromValue(String value) {
			for (State e : values()) {
				if (e.value.equals(value)) {
					return e;
				}
			}
			return UNKNOWN;
		}
	}


	@JsonProperty("keyVoucherId")
	private String id;
	@JsonProperty("partNo")
	private String partNo;
	@JsonProperty("transactionId")
	private String transactionId;
	@JsonProperty("vin")
	private String vin;
	@JsonProperty("state")
	private String state;
	@JsonProperty("timestampCreated")
	private String timestampCreated;
	@JsonProperty("timestampAssigned")
	private String timestampAssigned;
	@JsonProperty("voucherExpirationTimestamp")
	private String timestampExpires;
	@JsonProperty("timestampReturned")
	private String timestampReturned;
	@JsonProperty("timestampUsed")
	private String timestampUsed;

	/**
	 * Falls back to the current time when the expiry is absent or FormatUtils cannot parse it, so
	 * such a voucher is not after now and computeFreeVoucherCount does not count it.
	 */
	public DateTime getExpirationTimestamp() {
		DateTime date = DateTime.now();
		if(timestampExpires != null) {
			Date d = FormatUtils.getUTCDateStringAsDate(timestampExpires);
			if(d != null) {
				date = new DateTime(d);
			}
		}
		return date;
	}



	public State getState() {
		return State.fromValue(state);
	}

	@Override
	public KeyVoucher clone() {
		KeyVoucher clone;
		try {
			// A shallow copy is enough because all fields are immutable Strings; as the class
			// implements Cloneable, the catch branch is not reached.
			clone = (KeyVoucher) super.clone();
		} catch(CloneNotSupportedException e) {
			clone = new KeyVoucher();
			L.e(e);
		}
		return clone;
	}


}
