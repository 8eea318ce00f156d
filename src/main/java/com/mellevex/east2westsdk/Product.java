/*
 * Loads a comma-separated product table, read through Util.getAssers under the name "product",
 * into listItem and then looks rows up by their index column; Item holds the five columns as
 * strings.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Product {
		
	public Product(Activity activity) {
		String product = Util.getAssers(activity, "product");
		if (product==null) {
			Util.LOGE("Please check the file [product]", true);
			return;
		}
		String[] row = product.split("\n");
		// Starts at 1 to skip the header row; e.g. "1,p1,x1,6,Gold" gives index "1" and price "6",
		// while rows under five fields are logged and dropped.
		for (int i = 1; i < row.length; i++) {
			//% 0 sProductIndex, 1 sProductId, 2 sProductXiaomiId, 3 sProductPrice, 4 sProductName
			String[] col = row[i].split(",");
			if (col.length>=5) {
				Product.Item item = new Product.Item();
				item.sProductIndex = col[0];
				item.sProductId = col[1];
				item.sProductXiaomiId = col[2];
				item.sProductPrice = col[3];
				item.sProductName = col[4];
				listItem.add(item);
			} else {
				Util.LOGE("Product.csv column error["+i+"]["+col+"]", true);
			}
			
		}
	}
	
	public Item getItem(String productIndex) {
		Util.LOGD("list item size:"+listItem.size());
		for (int i=0; i<listItem.size(); i++) {
			Util.LOGE("list item:"+listItem.get(i).sProductIndex+"==="+"productIndex:"+productIndex);
			// Exact string match, and the first of any duplicates wins; null is returned when
			// nothing matches.
			if (listItem.get(i).sProductIndex.compareTo(productIndex)==0) {
				return listItem.get(i);
			}
		}
		Util.LOGE("item is null productIndex:"+productIndex, true);
		return null;
	}

	public class Item {
		public String sProductIndex;
		public String sProductId;
		public String sProductXiaomiId;
		public String sProductPrice;
		public String sProductName;
	}


	public List<Item> listItem = new ArrayList<Item>();
}
