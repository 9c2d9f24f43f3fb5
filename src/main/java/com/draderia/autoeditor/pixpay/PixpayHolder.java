package com.draderia.autoeditor.pixpay;

public class PixpayHolder {
}
