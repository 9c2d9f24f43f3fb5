/*
 * URL model that also carries one key and value pair alongside the fields filled by the spec.
 */
package org.dallator.global.billing.net;

public class FormDataModel extends UrlDataModel {
  public String key, value;
  public FormDataModel(RequestSpec spec, String key, String value) {
    super(spec);
    this.key = key;
    this.value = value;
  }
}
