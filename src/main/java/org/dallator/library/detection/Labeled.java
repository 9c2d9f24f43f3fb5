package org.dallator.library.detection;

  /**
   * Exposes a label name and whether the item can be activated.
   */
  public  interface Labeled {

    /**
     * 获取该标志的名字
     *
     * @return 标志的名字
     */
      String getLabel();

    /**
     * 是否可以被激活
     *
     * @return 是否可以被激活
     */
      boolean isActive();

}
