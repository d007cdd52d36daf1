/*
 * Holds a String code and a single DataBean, whose two lists, occupation and education, each hold
 * id and title pairs. OccupationBean and EducationBean have the same two fields but are separate
 * types, so one cannot be passed where the other is expected.
 */
package com.mivebex.nurse.bean.RegisterBean;

import java.io.Serializable;
import java.util.List;

public class RegisterIdentityBean implements Serializable {
    private String code;
    /**
     * data is one object here, unlike the list-valued data of the other register beans.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<OccupationBean> occupation;
        private List<EducationBean> education;

        public List<OccupationBean> getOccupation() {
            return occupation;
        }

        public List<EducationBean> getEducation() {
            return education;
        }

        public static class OccupationBean implements Serializable {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class EducationBean implements Serializable {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
