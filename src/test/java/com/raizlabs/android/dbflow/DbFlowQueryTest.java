package com.raizlabs.android.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.bb;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Saves and queries through an adapter written the way the app's generated _Table adapters are. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbFlowQueryTest {

    public static class Job extends BaseModel {
        long id;
        String path;
        int state;
    }

    public static final class Job_Table extends b<Job> {
        static final c<Long> id = new c<>(Job.class, "id");
        static final c<String> path = new c<>(Job.class, "path");
        static final c<Integer> state = new c<>(Job.class, "state");

        Job_Table(e definition) {
            super(definition);
        }

        @Override public Class<Job> getModelClass() { return Job.class; }
        @Override public String getTableName() { return "`job`"; }
        @Override public Job newInstance() { return new Job(); }
        @Override public c getProperty(String name) { return null; }
        @Override public f[] getAllColumnProperties() { return new f[]{id, path, state}; }
        @Override public String getCreationQuery() {
            return "CREATE TABLE IF NOT EXISTS `job`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `state` INTEGER)";
        }
        @Override public String getCompiledStatementQuery() { return "INSERT INTO `job`(`id`,`path`,`state`) VALUES (?,?,?)"; }
        @Override public String getInsertStatementQuery() { return "INSERT INTO `job`(`path`,`state`) VALUES (?,?)"; }
        @Override public String getUpdateStatementQuery() { return "UPDATE `job` SET `id`=?,`path`=?,`state`=? WHERE `id`=?"; }
        @Override public String getDeleteStatementQuery() { return "DELETE FROM `job` WHERE `id`=?"; }
        @Override public void bindToInsertValues(ContentValues values, Job model) { }
        @Override public void bindToInsertStatement(g s, Job model, int start) {
            s.c(start + 1, model.path);
            s.f(start + 2, (long) model.state);
        }
        @Override public void bindToStatement(g s, Job model) {
            s.f(1, model.id);
            bindToInsertStatement(s, model, 1);
        }
        @Override public void bindToUpdateStatement(g s, Job model) {
            s.f(1, model.id);
            s.c(2, model.path);
            s.f(3, (long) model.state);
            s.f(4, model.id);
        }
        @Override public void bindToDeleteStatement(g s, Job model) { s.f(1, model.id); }
        @Override public void loadFromCursor(y cursor, Job model) {
            model.id = cursor.d("id");
            model.path = cursor.f("path");
            model.state = cursor.c("state");
        }
        @Override public boolean exists(Job model, x wrapper) {
            return model.id > 0 && ed.c().f(Job.class).f(new bb[]{getPrimaryConditionClause(model)}).d(wrapper);
        }
        @Override public aa getPrimaryConditionClause(Job model) { return aa.x().f(id.f(model.id)); }
        @Override public void updateAutoIncrement(Job model, Number newId) { model.id = newId.longValue(); }
        @Override public Number getAutoIncrementingId(Job model) { return model.id; }
        @Override public com.raizlabs.android.dbflow.byte_.int_.d<Job> createSingleModelSaver() {
            return new com.raizlabs.android.dbflow.byte_.int_.f<>();
        }
    }

    public static final class JobDatabase extends e {
        JobDatabase(a holder) {
            addModelAdapter(new Job_Table(this), holder);
        }
        @Override public Class<?> getAssociatedDatabaseClassFile() { return JobDatabase.class; }
        @Override public int getDatabaseVersion() { return 1; }
    }

    public static final class Holder extends a {
        public Holder() {
            new JobDatabase(this);
        }
    }

    @Before
    public void init() {
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication()).addDatabaseHolder(Holder.class).build());
    }

    @After
    public void destroy() {
        FlowManager.destroy();
    }

    private static Job job(String path, int state) {
        Job job = new Job();
        job.path = path;
        job.state = state;
        assertTrue(job.save());
        return job;
    }

    @Test
    public void saveInsertsThenUpdatesAndQueriesFilterBoundValues() {
        Job first = job("a.mp4", 0);
        Job second = job("b'; DROP TABLE job; --", 0);
        assertTrue(first.id > 0 && second.id > first.id);

        first.state = 4;
        assertTrue(first.save());
        assertEquals(2, SQLite.selectCountOf().from(Job.class).where().count());

        Job loaded = ed.f().f(Job.class).f(Job_Table.path.f("b'; DROP TABLE job; --")).f(1).a();
        assertEquals(second.id, loaded.id);
        assertEquals(4, SQLite.select().from(Job.class).where(Job_Table.id.eq(first.id)).querySingle().state);

        List<Job> done = SQLite.select().from(Job.class).where(Job_Table.state.eq(0))
                .and(Job_Table.id.in(Arrays.asList(first.id, second.id))).queryList();
        assertEquals(1, done.size());
        assertEquals(second.id, done.get(0).id);
    }

    @Test
    public void updateDeleteAndOrderRunOnTheTable() {
        Job first = job("a", 1);
        Job second = job("b", 1);
        job("c", 2);

        ed.f(Job.class).f(Job_Table.state.f(3)).f(Job_Table.path.f("b")).y();
        assertEquals(3, SQLite.select().from(Job.class).where(Job_Table.id.eq(second.id)).querySingle().state);

        List<Job> ordered = SQLite.select().from(Job.class).where().orderBy(Job_Table.id, false).queryList();
        assertEquals("c", ordered.get(0).path);

        SQLite.delete(Job.class).where(Job_Table.state.c(3)).execute();
        assertEquals(1, SQLite.c().f(Job.class).f(Job_Table.id.e()).z());

        assertTrue(second.exists());
        assertTrue(second.delete());
        assertFalse(second.exists());
        assertNull(SQLite.select().from(Job.class).where(Job_Table.id.eq(first.id)).querySingle());
    }
}
