package org.dallator.library.abtest.network;

public interface ClientInfo {

  int getChannelId();

  int getAppVersion();
}
