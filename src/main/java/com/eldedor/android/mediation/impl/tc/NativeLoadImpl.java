/*
 * Loads GDT self-rendered native ads and wraps each one in an embedded material that the app lays
 * out itself. Each returned item becomes a material numbered by its position, and all are passed
 * in one success call. Each material sets the SDK's event listener when built, so exposure and
 * clicks are tracked from then on. A click also reports the app ad with its Adm through the ZG API
 * when one exists. Views from registerView are bound as click views when wrapMaterialView runs, so
 * registration must come first.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT native (self-rendered) ads.
 */
public class NativeLoadImpl extends LoadImpl {
    public NativeLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(final Context context, int count) {
        // The count is raised to at least 1 before loadData, so 0 or -3 both ask for one ad.
        new NativeUnifiedAD(context, mPlacement, new NativeUnifiedAD.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.isEmpty()) {
                    // A null or empty list fails with the fixed code 1000 and no SDK message.
                    onLoadFailed(1000);
                    return;
                }
                List<EmbeddedMaterialImpl> materials = new ArrayList<>();
                for (NativeUnifiedADData data : list) {
                    NativeMaterial material = new NativeMaterial(data);
                    // Sequence is the index in the result: 0, 1 and 2 for three ads.
                    material.sequence = materials.size();
                    materials.add(material);
                }
                onLoadSucceed(materials);
            }

            @Override
            public void onNoAD(AdError error) {
                onLoadFailed(error.getErrorCode(), error.getErrorMsg());
                // The error code is also recorded under "tc_native_no_ad" after the loader has
                // been told.
                recordErrorCode("tc_native_no_ad", error.getErrorCode());
            }
        }).loadData(Math.max(1, count));
    }

    @Override
    public int getSSPId() {
        return 101;
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    static class NativeMaterial extends EmbeddedMaterialImpl {
        private NativeUnifiedADData data;
        private final List<View> clickViews = new ArrayList<>();

        NativeMaterial(NativeUnifiedADData data) {
            this.data = data;
            data.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    onSSPShown();
                    // The SDK data object is the exposed ad; NativeMaterial.this is needed because
                    // a plain this inside the listener is the listener.
                    TCPlatform.mediationHelper.trackAdExpose(NativeMaterial.this.data, NativeMaterial.this);
                }

                @Override
                public void onADClicked() {
                    onClick();
                    TCPlatform.mediationHelper.trackAdClick(NativeMaterial.this);
                }
            });
        }

        @Override
        public void onClick() {
            super.onClick();
            // Skipped when there is no ZG API or the material was destroyed; super.onClick has run
            // either way.
            IZGApi izgApi = Repository.getZGApi();
            if (izgApi != null && data != null) {
                izgApi.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(), getPlacement(), getOuterGroupIndex(),
                        getInnerGroupIndex(), null, null, new AdmUtilsImpl().getAdm(data), null, true, getUpdatedEcpm());
            }
        }

        @Override
        public String getActionTitle() {
            // App ads get the SDK's install label and other ads its open label, both read from the
            // app context; null data gives the open label.
            return data != null && data.isAppAd() ? TCPlatform.appContext.getString(com.qq.e.R.string.install)
                    : TCPlatform.appContext.getString(com.qq.e.R.string.open_connection);
        }

        @Override
        public int getMediaType() {
            return 0;
        }

        @Override
        public String getBannerUrl() {
            return data == null ? null : data.getImgUrl();
        }

        @Override
        public String getDescription() {
            return data == null ? null : data.getDesc();
        }

        @Override
        public String getIconUrl() {
            return data == null ? null : data.getIconUrl();
        }

        @Override
        public String getTitle() {
            return data == null ? null : data.getTitle();
        }

        @Override
        public int getImageOrientation() {
            return 1;
        }

        @Override
        public double getEcpm() {
            // 0 once destroyed; otherwise TCPlatform.parseEcpmLevel converts the SDK's eCPM level.
            return data == null ? 0 : TCPlatform.parseEcpmLevel(data.getECPMLevel());
        }

        @Override
        public boolean isAppType() {
            return data != null && data.isAppAd();
        }

        @Override
        public boolean registerView(Context context, View view) {
            // Refused after destroy or for a null view; views are only collected here and bound
            // later in wrapMaterialView.
            if (data == null || view == null) {
                return false;
            }
            clickViews.add(view);
            return true;
        }

        @Override
        public void unRegisterView() {
            clickViews.clear();
        }

        @Override
        public View wrapMaterialView(View root, View titleView, View iconView, View mediaView, View descriptionView,
                                     View ctaView) {
            if (data != null && root instanceof ViewGroup) {
                // The list is copied, so a later unRegisterView or destroy that clears clickViews
                // leaves the bound list as it was. A root that is not a ViewGroup is returned
                // unbound.
                data.bindAdToView(root.getContext(), (ViewGroup) root, new ArrayList<>(clickViews));
            }
            return root;
        }

        @Override
        public void destroy() {
            if (data != null) {
                // After this the content getters return null, getEcpm returns 0 and registerView
                // refuses views.
                data.destroy();
                data = null;
            }
            clickViews.clear();
        }

        @Override
        public int getMaterialType() {
            return 53;
        }
    }
}
