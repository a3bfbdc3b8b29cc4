/*
 * Response result that carries banner entries. The list is stored in a field named data, while its
 * accessors and toString expose it as the banner list.
 */
package com.velnora.teacher.app.model.banner;

import com.velnora.teacher.app.model.BizResult;

import java.util.List;

public class BizResultOfBanner extends BizResult {

    private static final long serialVersionUID = 1L;

    private List<BannerModel> data;

    public List<BannerModel> getBannerList() {
        return data;
    }

    public void setBannerList(List<BannerModel> bannerList) {
        this.data = bannerList;
    }

    @Override
    public String toString() {
        return "BizResultOfBanner{" +
                "bannerList=" + data +
                '}';
    }
}
