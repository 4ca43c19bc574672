package com.lorrenia.quasato.discover.mapper;

import static org.junit.Assert.assertEquals;

import com.lorrenia.quasato.discover.bean.ContainerType;
import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.discover.bean.UserChartBean;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.user.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;

/** A chart page maps the one chart the server sends to the section it lists. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DiscoverItemMapperTest {

    @Test
    public void mapsStarAndWealthChartsToTheirSections() throws Exception {
        UserChartBean chart = new UserChartBean();
        chart.users = Collections.singletonList(new UserModel());
        DiscoverBean star = new DiscoverBean();
        star.containerType = ContainerType.STARLIGHT_CHART;
        star.containerTitle = "Star chart";
        star.starlightChart = chart;
        DiscoverBean wealth = new DiscoverBean();
        wealth.containerType = ContainerType.WEALTH_CHART;
        wealth.containerTitle = "Wealth chart";
        wealth.wealthChart = chart;

        UserCard starSection = (UserCard) new DiscoverItemMapper().apply(star);
        UserEntry wealthSection = (UserEntry) new DiscoverItemMapper().apply(wealth);

        assertEquals("Star chart", starSection.title);
        assertEquals(chart.users, starSection.list);
        assertEquals("Wealth chart", wealthSection.title);
        assertEquals(chart.users, wealthSection.list);
    }
}
