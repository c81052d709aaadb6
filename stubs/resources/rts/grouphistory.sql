-- Stand-in data of the RTS unit server: which unit groups a unit belonged to, and when.
-- A group history is one unit's membership from BEGIN_TIME until END_TIME (null: still open).
CREATE TABLE IF NOT EXISTS grouphistory (GROUP_HISTORY_ID BIGINT PRIMARY KEY, UNIT_ID BIGINT NOT NULL,
    BEGIN_TIME BIGINT NOT NULL, END_TIME BIGINT);
CREATE TABLE IF NOT EXISTS grouphistory_x_unitmodel (GROUP_HISTORY_ID BIGINT NOT NULL, UNITGROUP_ID BIGINT NOT NULL,
    PRIMARY KEY (GROUP_HISTORY_ID, UNITGROUP_ID));
-- Seed: units 101 and 102 in unit group 10 from the start; unit 103 in unit group 20.
MERGE INTO grouphistory KEY (GROUP_HISTORY_ID) VALUES (1, 101, 0, NULL), (2, 102, 0, NULL), (3, 103, 0, NULL);
MERGE INTO grouphistory_x_unitmodel KEY (GROUP_HISTORY_ID, UNITGROUP_ID) VALUES (1, 10), (2, 10), (3, 20);
