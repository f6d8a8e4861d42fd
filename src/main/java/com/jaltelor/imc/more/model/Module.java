/*
 * Gson-mapped shape of one product type: its name, id, picture url and the products under it. Each
 * nested Product carries a name, id, link address, sub-plate id, picture url and attribute type.
 * With no naming annotations, the capitalised field names are what Gson matches against the JSON
 * keys, so renaming a field changes which key fills it.
 */
package com.jaltelor.imc.more.model;

import java.util.List;

public class Module {
	private String ProductTypeName;
	private int ProductType_ID;
	/**
	 * MorePresenterImp appends to this list after parsing, so it must be mutable; Gson fills a
	 * List field with an ArrayList by default.
	 */
	private List<Product> Product;
	private String TypePicUrl;

	public String getTypePicUrl() {
		return TypePicUrl;
	}

	public void setTypePicUrl(String typePicUrl) {
		TypePicUrl = typePicUrl;
	}

	public int getProductType_ID() {
		return ProductType_ID;
	}

	public void setProductType_ID(int productType_ID) {
		ProductType_ID = productType_ID;
	}

	public String getProductTypeName() {
		return ProductTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		ProductTypeName = productTypeName;
	}

	public List<Product> getProduct() {
		return Product;
	}

	public void setProduct(List<Product> product) {
		Product = product;
	}

	public static class Product {
		String ProductName;
		int Product_ID;
		String LinkAddress;
		int SubPlate_ID;
		String PicUrl;
		/**
		 * The value -1 marks the locally added reimbursement entry, which the adapter shows with a
		 * bundled drawable instead of loading PicUrl.
		 */
		int AttrType;

		public int getAttrType() {
			return AttrType;
		}

		public void setAttrType(int attrType) {
			AttrType = attrType;
		}

		public int getProduct_ID() {
			return Product_ID;
		}

		public void setProduct_ID(int product_ID) {
			Product_ID = product_ID;
		}

		public String getProductName() {
			return ProductName;
		}

		public void setProductName(String productName) {
			ProductName = productName;
		}

		public String getLinkAddress() {
			return LinkAddress;
		}

		public void setLinkAddress(String linkAddress) {
			LinkAddress = linkAddress;
		}

		public int getSubPlate_ID() {
			return SubPlate_ID;
		}

		public void setSubPlate_ID(int subPlate_ID) {
			SubPlate_ID = subPlate_ID;
		}

		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}
	}
}
