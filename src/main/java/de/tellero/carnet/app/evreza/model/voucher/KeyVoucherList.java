/*
 * Wraps the JSON shape {"keyVoucherList":{"keyVoucher":[...]}} and derives from it the number of
 * usable vouchers. Call computeFreeVoucherCount once the list is filled: it sets the count read by
 * getVoucherFreeCount and isVoucherDataInvalid, and it sorts the list in place by expiry. clone
 * deep-copies the vouchers.
 */
package de.tellero.carnet.app.evreza.model.voucher;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTimeComparator;

import de.tellero.carnet.app.backend.model.ModelBase;

public class KeyVoucherList extends ModelBase implements Cloneable {

	@JsonProperty("keyVoucherList")
	private VoucherList voucherList;

	private int voucherFreeCount = 0;

	/**
	 * Returns the backing list itself when there is one, so sorting or editing it changes this
	 * object; otherwise it returns a new empty list that is not stored.
	 */
	public List<KeyVoucher> getKeyVoucherList() {
		if(voucherList != null && voucherList.list != null) {
			return voucherList.list;
		}
		return new ArrayList<>();
	}

	public int getVoucherFreeCount() {
		return voucherFreeCount;
	}

	public boolean isVoucherDataInvalid() {
		return hasError() || isIncomplete() || voucherFreeCount < 0;
	}

	public void computeFreeVoucherCount() {
		int i = 0;
		// Counts vouchers that are FREE and expire after now. For example, a Free voucher due
		// tomorrow, a Free one due yesterday and a Used one give 1.
		for(KeyVoucher fvc : getKeyVoucherList()) {
			if(fvc.getState() == KeyVoucher.State.FREE && fvc.getExpirationTimestamp().isAfterNow()) {
				i++;
			}
		}
		voucherFreeCount = i;
		// sort by expiration date, earliest first
		Collections.sort(getKeyVoucherList(), new VoucherDateTimeComparator());
	}


	static class VoucherList {
		@JsonProperty("keyVoucher")
		private List<KeyVoucher> list = new ArrayList<>();
	}

	class VoucherDateTimeComparator implements Comparator<KeyVoucher> {
		private VoucherDateTimeComparator() {}

		@Override
		public int compare(KeyVoucher o1, KeyVoucher o2) {
			return DateTimeComparator.getInstance().compare(o1.getExpirationTimestamp(), o2.getExpirationTimestamp());
		}
	}


	@Override
	public KeyVoucherList clone() {
		KeyVoucherList clone;
		try {
			clone = (KeyVoucherList) super.clone();
		} catch(CloneNotSupportedException e) {
			clone = new KeyVoucherList();
			L.e(e);
		}

		// The superclass copy still shares the original VoucherList, so it is replaced here with
		// one holding a clone of each voucher.
		if(voucherList != null && voucherList.list != null) {
			clone.voucherList = new VoucherList();
			for(KeyVoucher vc : voucherList.list) {
				clone.voucherList.list.add(vc.clone());
			}
		}
		return clone;
	}
}
