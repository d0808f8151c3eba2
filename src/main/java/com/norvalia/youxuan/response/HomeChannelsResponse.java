/*
 * Carries a list of HomeChannel entries. The list stays null until setHomeChannels is called, and
 * the getter returns it uncopied.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.home.HomeChannel;

import java.util.List;

public class HomeChannelsResponse extends BaseResponse {

    private List<HomeChannel> homeChannels;

    public List<HomeChannel> getHomeChannels() {
        return homeChannels;
    }

    public void setHomeChannels(List<HomeChannel> homeChannels) {
        this.homeChannels = homeChannels;
    }

}
