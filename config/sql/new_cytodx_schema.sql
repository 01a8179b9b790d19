/*
 * New database (CytoDx 2.2, database "cytodx"): the tables, keys, sequences, functions and rows of a fresh
 * installation that the migration utility and the data duplicator read and write. Loaded by
 * config/create-databases.sh into an empty database. Rows whose isdefault is true ship with the product
 * and are kept by DeleteQueries.sql; everything else is custom data.
 */

/* ---------------------------------------------------------------- settings */

CREATE TABLE dbschema (
    name  varchar(100) PRIMARY KEY,
    value text
);

/* ---------------------------------------------------------------- users, roles, privileges */

CREATE TABLE cyto_users (
    userid         varchar(20) PRIMARY KEY,   /* U + 6 digits */
    username       varchar(256) NOT NULL,
    domain         varchar(256) NOT NULL,
    disabled       boolean NOT NULL DEFAULT false,
    roleid         text,                      /* comma separated role ids */
    usersettings   bytea,
    loadprivileges boolean NOT NULL DEFAULT true,
    UNIQUE (username, domain)
);

/* privileges: {"privileges":"PR0001,PR0002"} (ids without spaces) */
CREATE TABLE cyto_roles (
    roleid      varchar(20) PRIMARY KEY,
    rolename    varchar(256) NOT NULL,
    description text,
    privileges  text NOT NULL DEFAULT '{"privileges":""}',
    isdefault   boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_privileges (
    privilegeid   varchar(20) PRIMARY KEY,
    privilegename varchar(256) NOT NULL,
    description   text
);

/* clients connected to the server */
CREATE TABLE cyto_connected_users (
    userid      varchar(20) NOT NULL,
    username    varchar(256) NOT NULL,
    machinename varchar(256) NOT NULL,
    logintime   timestamp DEFAULT now(),
    PRIMARY KEY (userid, machinename)
);

CREATE TABLE cyto_user_logs (
    logtime timestamp NOT NULL,
    id      varchar(64) PRIMARY KEY,
    userid  varchar(20),
    action  varchar(64),    /* Add User, User Status, Modify User Role, User log in, ... */
    detail  text
);

/* ---------------------------------------------------------------- spike-in */

CREATE TABLE cyto_spikein_master (
    probename  varchar(256) PRIMARY KEY,
    chromosome varchar(20),
    start      integer,
    stop       integer,
    userid     varchar(20),             /* GLOBAL for all users */
    cytoband   varchar(64),
    threshold  double precision,
    isdefault  boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_spikein_identifier (
    id        varchar(64) PRIMARY KEY,
    name      varchar(256) NOT NULL,
    userid    varchar(20),
    probes    text,                     /* JSON list of probe names */
    isdefault boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_spikein_logs (
    date      timestamp,
    id        varchar(64),
    userid    varchar(20),
    settingid varchar(256),
    value     text
);

/* ---------------------------------------------------------------- cyto report templates */

/* type: 0 single cell default, 1 CGH default, 2 other */
CREATE TABLE cyto_report_templates (
    id          varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    createdby   varchar(20),
    type        integer NOT NULL DEFAULT 2,
    lastupdated timestamp,
    mapping     text,                   /* JSON CytoReportTemplateMapping */
    properties  text,                   /* JSON */
    isdefault   boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_report_images (
    templateid varchar(64) NOT NULL,
    imagetype  varchar(16) NOT NULL,    /* HEADER / FOOTER */
    image      bytea,
    PRIMARY KEY (templateid, imagetype)
);

/* entities (tracks, ...) an entity such as a CytoReportTemplate refers to */
CREATE TABLE cyto_entity_references (
    entityid      varchar(64) NOT NULL,
    referenceid   varchar(256) NOT NULL,
    referencetype varchar(64) NOT NULL,
    entitytype    varchar(64) NOT NULL
);

/* ---------------------------------------------------------------- sample attribute file (SAF) */

CREATE TABLE cyto_saf (
    arrayid           varchar(256) PRIMARY KEY,
    globaldisplayname varchar(256),
    polarity          integer,
    redsample         varchar(256),
    greensample       varchar(256),
    userid            varchar(20),
    details           text              /* JSON: extraction_status, file_name, numcolors, isvisible, ... */
);

/* SAF column mappings; the selected one is used on import */
CREATE TABLE cyto_saf_mapping (
    id         varchar(64) PRIMARY KEY,
    name       varchar(256) NOT NULL,
    userid     varchar(20),
    mapping    text,                    /* JSON: SAF column -> sample attribute */
    isdefault  boolean NOT NULL DEFAULT false,
    isselected boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- analysis methods */

CREATE TABLE cyto_analysis_methods (
    id          varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    userid      varchar(20),
    type        varchar(64),
    disable     boolean NOT NULL DEFAULT false,
    description text,
    shared      boolean NOT NULL DEFAULT false,
    lastupdated timestamp,
    parameters  text,                   /* JSON List<HashMap<String, Parameter>> */
    isdefault   boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_analysis_package_zip_log (
    packagename varchar(256),
    filename    varchar(512),
    filepath    varchar(1024),
    userid      varchar(20),
    action      varchar(64),
    logtime     timestamp,
    status      integer
);

/* ---------------------------------------------------------------- genotype references */

CREATE TABLE cyto_genotype_reference (
    id          varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    userid      varchar(20),
    genomebuild varchar(32),
    header      text                    /* JSON */
);

CREATE TABLE cyto_genotype_reference_details (
    id            varchar(64) PRIMARY KEY,
    probe_id      text,
    snp_id        text,
    cut_allele    text,
    uncut_allele  text,
    genotype      text,
    is_doubly_cut text
);

/* ---------------------------------------------------------------- gene lists, probe id lists, notes */

CREATE TABLE cyto_gene_lists (
    id          varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    description text,
    userid      varchar(20),
    color       varchar(64),
    genes       text                    /* JSON list */
);

CREATE TABLE cyto_probe_id_lists (
    id          varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    description text,
    userid      varchar(20),
    probes      text                    /* JSON list */
);

CREATE TABLE cyto_standard_notes (
    id                varchar(64) PRIMARY KEY,
    title             varchar(256),
    text              text,
    userid            varchar(20),
    lastupdateduserid varchar(20),
    lastupdatedtime   text,
    disable           boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- designs */

/* id <amadid>_<version>; name is the amadid; isdefault marks the version used for new imports */
CREATE TABLE cyto_designs (
    id             varchar(256) PRIMARY KEY,
    genomebuild    varchar(32),
    name           varchar(256),
    userid         varchar(20),
    isdefault      boolean NOT NULL DEFAULT false,
    issnp          boolean NOT NULL DEFAULT false,
    type           varchar(64),
    isimported     boolean NOT NULL DEFAULT true,
    generationdate timestamp
);

CREATE TABLE cyto_design_properties (
    designid        varchar(256) PRIMARY KEY,
    generalinfo     text,
    chrstartrow     text,
    nonuniqueprobes text,
    snpchrstartrow  text,
    additionalinfo  text
);

CREATE TABLE cyto_design_data_cgh (
    designid            varchar(256) NOT NULL,
    chromosome          varchar(20) NOT NULL,
    probename           text,
    localgcpercent_2kb  text,
    stop                text,
    localgcpercent_40kb text,
    cpgcnt200           text,
    accession           text,
    performancescore    text,
    tm                  text,
    gcpercent           text,
    isnq                text,
    chrname             text,
    featurenum          text,
    homology            text,
    start               text,
    genename            text,
    localgcpercent_10kb text,
    controltype         text,
    numpmhits           text,
    controlbyte         text,
    description         text,
    ispseudoautosomal   text,
    cpgcnt100           text,
    replicatesindexes   text,
    extrainfo1          text,
    extrainfo2          text,
    PRIMARY KEY (designid, chromosome)
);

CREATE TABLE cyto_design_data_snp (LIKE cyto_design_data_cgh INCLUDING ALL);

CREATE TABLE cyto_design_logs (
    logtime    timestamp,
    id         varchar(64),
    owner      varchar(256),
    status     varchar(256),
    sampleinfo text
);

CREATE SEQUENCE cyto_geml_master_id_seq;

CREATE TABLE cyto_geml_master (
    id                  bigint PRIMARY KEY DEFAULT nextval('cyto_geml_master_id_seq'),
    amadid              varchar(64),
    designid            varchar(256),
    genome_build_number varchar(32),
    application_type    varchar(64),
    array_id            bigint,
    design_date         timestamp,
    filelocation        varchar(1024),   /* CustomGEML//<id>.zip */
    imported_by         integer,
    ref_count           integer,
    array_name          varchar(256),
    inserted_by         varchar(20)
);

ALTER SEQUENCE cyto_geml_master_id_seq OWNED BY cyto_geml_master.id;

/* per pack design id (<amadid>X_<pack>_<position>) the analysis method, report template and FE protocol */
CREATE TABLE cyto_design_id_mappings (
    designid         varchar(256) PRIMARY KEY,
    designtype       varchar(32),      /* CGH, CGH+SNP, CGH(SingleCell) */
    analysismethodid varchar(64),
    templateid       varchar(64),
    feprotocol       varchar(256)
);

/* ---------------------------------------------------------------- microarrays */

CREATE TABLE cyto_microarray (
    id            varchar(256) PRIMARY KEY,
    displayname   varchar(256),
    userid        varchar(20),
    arrayid       varchar(256),
    gdn           varchar(256),
    greensample   varchar(256),
    redsample     varchar(256),
    polarity      integer,
    properties    text,                 /* JSON */
    designid      varchar(256),
    gender        varchar(32),
    dlrsd         varchar(64)
);

/* Log ratios per chromosome (JSON float arrays). Parent of the quarterly children <table>_<yyyy>_<qtr>
   that MigrationUtil.createPartitioningTables makes; rows are routed there by logdate. */
CREATE TABLE cyto_microarray_logratio_cgh (
    id      varchar(256) PRIMARY KEY,
    chr1 text, chr2 text, chr3 text, chr4 text, chr5 text, chr6 text, chr7 text, chr8 text,
    chr9 text, chr10 text, chr11 text, chr12 text, chr13 text, chr14 text, chr15 text, chr16 text,
    chr17 text, chr18 text, chr19 text, chr20 text, chr21 text, chr22 text, chrx text, chry text,
    logdate date
);

CREATE TABLE cyto_microarray_logratio_snp (LIKE cyto_microarray_logratio_cgh INCLUDING ALL);

CREATE TABLE cyto_microarray_othercolumnsdata_cgh (
    id                   varchar(256) NOT NULL,
    chromosome           varchar(20) NOT NULL,
    logratioerror        text,
    redsignalintensity   text,
    greensignalintensity text,
    logdate              date,
    PRIMARY KEY (chromosome, id)
);

CREATE TABLE cyto_microarray_othercolumnsdata_snp (LIKE cyto_microarray_othercolumnsdata_cgh INCLUDING ALL);

CREATE TABLE cyto_microarray_stats_params (
    microid varchar(256) PRIMARY KEY,
    stat    text,                       /* JSON */
    param   text                        /* JSON */
);

CREATE TABLE cyto_microarray_logs (
    logtime    timestamp,
    id         varchar(64),
    userid     varchar(20),
    status     varchar(256),
    sampleinfo text
);

/* display name and type (float, int, text, date, boolean) of the array statistics and parameters */
CREATE TABLE cyto_dispnames_statsparams (
    displayname varchar(256) PRIMARY KEY,
    type        varchar(16)
);

/* ---------------------------------------------------------------- filters */

CREATE TABLE cyto_filters (
    id         varchar(64) PRIMARY KEY,
    name       varchar(256) NOT NULL,
    type       integer,
    userid     varchar(20),
    includes   boolean NOT NULL DEFAULT true,
    conditions text,                    /* JSON list of {operand, datatype, operator, previous_condition, value} */
    disable    boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- tracks */

CREATE TABLE cyto_tracks (
    id           varchar(64) PRIMARY KEY,
    name         varchar(256) NOT NULL,
    genomebuild  varchar(32),
    userid       varchar(20),
    color        varchar(64),
    isdynamic    boolean NOT NULL DEFAULT false,
    filepath     varchar(1024),
    creationdate timestamp,
    attributes   text,                  /* JSON */
    isexon       boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- QC metrics */

CREATE SEQUENCE cyto_qc_metric_sets_groupid_seq START WITH 100;

CREATE TABLE cyto_qc_metric_sets (
    groupid     integer PRIMARY KEY DEFAULT nextval('cyto_qc_metric_sets_groupid_seq'),
    name        varchar(256) NOT NULL,
    createdon   varchar(64),
    modifiedon  varchar(64),
    type        varchar(64),
    description text,
    metrics     text,                   /* list of metric ids */
    isdefault   boolean NOT NULL DEFAULT false
);

ALTER SEQUENCE cyto_qc_metric_sets_groupid_seq OWNED BY cyto_qc_metric_sets.groupid;

CREATE TABLE cyto_qc_charts (
    chartid          integer PRIMARY KEY,
    name             varchar(256),
    queryid          integer,
    metricsetid      integer,
    orderby          varchar(256),
    asc1             boolean,
    orderby2         varchar(256),
    asc2             boolean,
    orderby3         varchar(256),
    asc3             boolean,
    pointcolorcol    varchar(256),
    colorbythreshold boolean,
    shapecol         varchar(256),
    author           varchar(20),
    created          timestamp,
    lastupdated      timestamp
);

CREATE TABLE cyto_qc_charts_query (
    queryid   integer PRIMARY KEY,
    name      varchar(256),
    owner     varchar(20),
    created   timestamp,
    modified  timestamp,
    querydata bytea,
    readonly  timestamp,
    type      integer
);

CREATE TABLE cyto_qc_thresholds (
    thresholdtype             integer,
    calculationtype           integer,
    metricsetid               integer,
    metricid                  integer,
    upperlimitconstant        double precision,
    upperwarninglimitconstant double precision,
    lowerwarninglimitconstant double precision,
    lowerlimitconstant        double precision,
    upperlimitvalue           double precision,
    upperwarninglimitvalue    double precision,
    lowerwarninglimitvalue    double precision,
    lowerlimitvalue           double precision,
    queryname                 varchar(256),
    owner                     varchar(20),
    isevaluator               integer,
    creationdate              varchar(64),
    lastupdated               varchar(64)
);

/* ---------------------------------------------------------------- feature extraction protocols */

CREATE TABLE cyto_fe_protocols (
    protocolid       integer PRIMARY KEY,
    name             varchar(256) NOT NULL,
    label            varchar(256),
    description      text,
    defaultmetricset integer,
    version          varchar(64),
    xmlfile          text,
    timestamp        date,
    ispermanent      integer,
    originalprotocol varchar(256),
    isnotremovable   integer,
    isdefault        boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_fe_history (
    id                       integer PRIMARY KEY,
    arrayid                  varchar(256),
    username                 varchar(256),
    barcode                  varchar(256),
    feprotocol               varchar(256),
    extractiondate           date,
    qcreportname             varchar(512),
    qcreportlocation         varchar(1024),
    datadirectorylocation    varchar(1024),
    fetextoutputfilelocation varchar(1024),
    feversion                varchar(64)
);

/* ---------------------------------------------------------------- workflow jobs */

/* workflow_type: 1 submitted, 2 other, 6 single cell; status: 0 waiting, 1 running, 2 completed, 3 failed, 4 aborted */
CREATE TABLE cyto_workflow_job (
    workflowid      varchar(256) PRIMARY KEY,
    microarrayid    varchar(256),
    analysisid      varchar(64),
    parentid        varchar(256),
    userid          varchar(20),
    name            varchar(512),
    description     text,
    submission_time timestamp,
    workflow_type   integer,
    outputlocation  varchar(1024),
    loglocation     varchar(1024),
    other_settings  text,              /* JSON */
    status          integer
);

CREATE TABLE cyto_workflow_log (
    workflowid   varchar(256) PRIMARY KEY,
    workflow_log text,
    other_data   text                  /* JSON */
);

CREATE TABLE cyto_workflow_job_logs (
    logtime    timestamp,
    workflowid varchar(256),
    userid     varchar(20),
    action     varchar(256),
    type       varchar(64)
);

/* ---------------------------------------------------------------- classifications, attributes, search queries */

CREATE TABLE cyto_classifications (
    id           varchar(64) PRIMARY KEY,
    name         varchar(256) NOT NULL,
    userid       varchar(20),
    disable      boolean NOT NULL DEFAULT false,
    description  text,
    showintriage boolean NOT NULL DEFAULT true,
    creationdate timestamp
);

CREATE TABLE cyto_application_attributes (
    attrib_id  varchar(64) PRIMARY KEY,
    name       varchar(256) NOT NULL,
    userid     varchar(20),
    data_type  integer,
    type       varchar(64),
    attrvalues text,
    isdefault  boolean NOT NULL DEFAULT false,
    isfixed    boolean NOT NULL DEFAULT false,
    lastupdate timestamp
);

CREATE TABLE cyto_application_attributes_logs (
    date      timestamp,
    id        varchar(64),
    userid    varchar(20),
    settingid varchar(256),
    value     text
);

/* type: 0 Interval Search, 1 Gene Name Search, 2 Attributes Search */
CREATE TABLE cyto_search_record_query (
    id        varchar(64) PRIMARY KEY,
    name      varchar(256) NOT NULL,
    userid    varchar(20),
    type      integer,
    condition text,                    /* JSON */
    shared    boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- single-cell references */

CREATE TABLE cyto_single_cell_reference (
    id              varchar(64) PRIMARY KEY,
    name            varchar(256) NOT NULL,
    amadid          varchar(64),
    designid        varchar(256),
    arrayposition   varchar(16),
    channelname     varchar(16),
    savedby         varchar(20),
    creationdate    date,
    nooftimeused    integer NOT NULL DEFAULT 0,
    favorite        boolean NOT NULL DEFAULT false,
    header          text,              /* JSON FEFileHeader */
    description     text,
    isdeleted       boolean NOT NULL DEFAULT false,
    lastusedby      varchar(20),
    filepath        varchar(1024),     /* <common storage>SingleCellRef/<id>/<id>.txt */
    comments        text,
    refarrayposition varchar(16),
    additionalinfo  text
);

/* ---------------------------------------------------------------- records and results */

/* state: 1 Analyzed, 2 Checked Out, 3 Checked In, 4 Reviewed. id mirrors recordid. */
CREATE TABLE cyto_records (
    recordid      varchar(256) PRIMARY KEY,
    microarrayid  varchar(256),
    designid      varchar(256),
    workflowjobid varchar(256),
    analysisid    varchar(64),
    userid        varchar(20),
    state         integer,
    modifiedby    varchar(20),
    machinename   varchar(256)
);

CREATE TABLE cyto_record_subresults (
    recordid                  varchar(256) PRIMARY KEY,
    qcmetrics                 text,
    normalization_corrections text,
    notes                     text,
    favourites                text,
    properties                json,
    expectedspikein           text,
    observedspikein           text,
    spikeinprobes             text,
    analysissettings          text,
    triagelogs                text,
    additionalinfo            text
);

CREATE TABLE cyto_record_snp_subresults (
    recordid             varchar(256) PRIMARY KEY,
    genotype             text,
    gauss_params         text,
    ascncn               text,
    deletionlohintervals text,
    cnassigner           bytea,
    abscnintervalcn      bytea,
    lohfiltermask        text,
    cghfit               text,
    snpfit               text,
    additionalinfo       text
);

CREATE TABLE cyto_record_zscore_subresults (
    recordid    varchar(256) NOT NULL,
    chromosome  varchar(20) NOT NULL,
    result      text,
    filterflags text,
    PRIMARY KEY (recordid, chromosome)
);

/* Aberrant intervals. Parent of the quarterly children (PK (intervalid, recordid), FK recordid ->
   cyto_records) that MigrationUtil.createPartitioningTables makes; rows are routed there by logdate. */
CREATE TABLE cyto_record_results (
    recordid        varchar(256) NOT NULL,
    intervalid      varchar(256) NOT NULL,
    chr             integer,
    start           integer,
    stop            integer,
    abertype        integer,           /* 0 LOH, 1 Amplification, 2 Deletion, 3 Gain, 4 Loss, -1 */
    probe_count     integer,
    mean_logratio   double precision,
    suppressed      boolean NOT NULL DEFAULT false,
    minstart        integer,
    maxstop         integer,
    pval            numeric,
    aberscore       double precision,
    aberdepth       integer,
    nonnanprobes    integer,
    aberstate       integer,
    copynumber      double precision,
    classifications text,
    cytoband        text,
    signoff         boolean NOT NULL DEFAULT false,
    intervalnote    text,              /* JSON */
    logdate         date,
    iscn_string     text,
    chrname         varchar(20),
    iscncn          text,
    PRIMARY KEY (intervalid, recordid)
);

CREATE TABLE cyto_record_additional_results (
    recordid      varchar(256) NOT NULL,
    intervalid    varchar(256) NOT NULL,
    beginindex    integer,
    endindex      integer,
    originalstart integer,
    originalstop  integer,
    logdate       date,
    parent        varchar(256),
    PRIMARY KEY (intervalid, recordid)
);

/* intervals of checked-out records */
CREATE TABLE cyto_record_results_temp (LIKE cyto_record_results INCLUDING ALL);

CREATE TABLE cyto_record_additional_results_temp (LIKE cyto_record_additional_results INCLUDING ALL);

CREATE TABLE cyto_record_notes (
    noteid   varchar(64) PRIMARY KEY,
    recordid varchar(256) NOT NULL,
    note     text,                     /* JSON {stdNoteId | text, showInReport, userId, date} */
    isstd    boolean NOT NULL DEFAULT false
);

CREATE TABLE cyto_report_checksums (
    recordid   varchar(256) NOT NULL,
    reportname varchar(512) NOT NULL,
    checksum   bytea,
    PRIMARY KEY (recordid, reportname)
);

CREATE TABLE cyto_record_logs (
    logtime   timestamp,
    recordid  varchar(256),
    userid    varchar(20),
    eventtype varchar(256),
    event     text
);

CREATE TABLE cyto_customized_links (
    id      varchar(64) PRIMARY KEY,
    urlname varchar(256),
    urldesc text,
    creator varchar(20),
    disable boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- partition routing */

/* Sends a row inserted into one of the six partitioned parents to its quarterly child
   <parent>_<yyyy>_<jan_mar|apr_jun|jul_sep|oct_dec> when that child exists; otherwise the row stays
   in the parent. */
CREATE FUNCTION cyto_route_to_partition() RETURNS trigger AS $$
DECLARE
    child text;
BEGIN
    IF NEW.logdate IS NULL THEN
        RETURN NEW;
    END IF;
    child := TG_TABLE_NAME || '_' || extract(year FROM NEW.logdate)::integer
        || CASE extract(quarter FROM NEW.logdate)::integer
               WHEN 1 THEN '_jan_mar' WHEN 2 THEN '_apr_jun' WHEN 3 THEN '_jul_sep' ELSE '_oct_dec' END;
    IF to_regclass(quote_ident(child)) IS NULL THEN
        RETURN NEW;
    END IF;
    EXECUTE format('INSERT INTO %I SELECT ($1).*', child) USING NEW;
    RETURN NULL;
END
$$ LANGUAGE plpgsql;

CREATE TRIGGER cyto_microarray_logratio_cgh_route BEFORE INSERT ON cyto_microarray_logratio_cgh
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();
CREATE TRIGGER cyto_microarray_logratio_snp_route BEFORE INSERT ON cyto_microarray_logratio_snp
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();
CREATE TRIGGER cyto_microarray_othercolumnsdata_cgh_route BEFORE INSERT ON cyto_microarray_othercolumnsdata_cgh
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();
CREATE TRIGGER cyto_microarray_othercolumnsdata_snp_route BEFORE INSERT ON cyto_microarray_othercolumnsdata_snp
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();
CREATE TRIGGER cyto_record_results_route BEFORE INSERT ON cyto_record_results
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();
CREATE TRIGGER cyto_record_additional_results_route BEFORE INSERT ON cyto_record_additional_results
    FOR EACH ROW EXECUTE FUNCTION cyto_route_to_partition();

/* ---------------------------------------------------------------- indexes (BeforeMigrationScript.sql drops them,
   AfterMigrationScript.sql creates them again) */

CREATE INDEX cyto_microarray_designid_idx ON cyto_microarray (designid);
CREATE INDEX cyto_records_microarrayid_idx ON cyto_records (microarrayid);
CREATE INDEX cyto_records_workflowjobid_idx ON cyto_records (workflowjobid);
CREATE INDEX cyto_workflow_job_microarrayid_idx ON cyto_workflow_job (microarrayid);
CREATE INDEX cyto_record_results_recordid_idx ON cyto_record_results (recordid);
CREATE INDEX cyto_record_additional_results_recordid_idx ON cyto_record_additional_results (recordid);
CREATE INDEX cyto_record_notes_recordid_idx ON cyto_record_notes (recordid);
CREATE INDEX cyto_record_logs_recordid_idx ON cyto_record_logs (recordid);

/* ---------------------------------------------------------------- rows of a fresh installation */

/* SUPPORTED_SINGLE_CELL_AMADID holds the encrypted list of single-cell designs; empty: none enabled */
INSERT INTO dbschema (name, value) VALUES
    ('SERVER_VERSION', '2.2.0.1'),
    ('COMMON_STORAGE_DIR', '/tmp/cytodx/CommonStorage/'),
    ('COMMON_STORAGE_LOCAL', '/tmp/cytodx/CommonStorage/'),
    ('COMMON_STORAGE_DIR_MAC', '/tmp/cytodx/CommonStorage/'),
    ('OS_OF_SERVER_MACHINE', 'Linux'),
    ('GENOMEBUILD', 'hg19'),
    ('INSTALLATION_DATE', to_char(now(), 'DD-Mon-YYYY HH24:MI:SS')),
    ('BACKUP_RESTORE_IN_PROGRESS', 'false'),
    ('SUPPORTED_SINGLE_CELL_AMADID', '');

INSERT INTO cyto_privileges (privilegeid, privilegename, description) VALUES
    ('PR0001', 'Manage Users', 'Add, disable and change the roles of users'),
    ('PR0002', 'Manage System Settings', 'Change the system settings'),
    ('PR0003', 'Data Migration', 'Migrate the data of CytoDx 1.1/1.2 into this installation'),
    ('PR0004', 'Backup And Restore', 'Back up and restore the database'),
    ('PR0005', 'Analyze Samples', 'Import and analyze samples'),
    ('PR0006', 'Review Samples', 'Review and triage samples'),
    ('PR0007', 'Sign Off Reports', 'Sign off reports'),
    ('PR0008', 'Manage Analysis Methods', 'Create and share analysis methods'),
    ('PR0009', 'Manage Designs', 'Import and manage designs');

INSERT INTO cyto_roles (roleid, rolename, description, privileges, isdefault) VALUES
    ('AR0001', 'System Admin', 'Administers users and the system', '{"privileges":"PR0001,PR0002,PR0003,PR0004,PR0008,PR0009"}', true),
    ('AR0002', 'Analyst', 'Analyzes samples', '{"privileges":"PR0005"}', true),
    ('AR0003', 'Lab Director', 'Directs the laboratory', '{"privileges":"PR0003,PR0005,PR0006,PR0007,PR0008,PR0009"}', true),
    ('AR0004', 'Reviewer', 'Reviews samples and signs off reports', '{"privileges":"PR0006,PR0007"}', true);

/* the administrator created by the installer (signs in through the domain sign-in; no password here) */
INSERT INTO cyto_users (userid, username, domain, disabled, roleid, usersettings, loadprivileges) VALUES
    ('U000001', 'admin', 'LOCAL', false, 'AR0001', NULL, true);

INSERT INTO cyto_analysis_methods (id, name, userid, type, disable, description, shared, lastupdated, parameters, isdefault) VALUES
    ('Workflow118210544689003143230736', 'Default Analysis Method - CGH v2', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230737', 'Default Analysis Method - CGH+SNP v2', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230738', 'Mosaic Analysis Method', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230739', 'CGH+SNP Default - Image v2', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230740', 'CGH+SNP Default - FE file v2', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230741', 'CGH+SNP Default - Rerun analysis v2', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230742', 'CGH Default - Image v2', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230743', 'CGH Default - FE file v2', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230744', 'CGH Default - Rerun analysis v2', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230745', 'CGH+SNP Mosaic - Image', 'GLOBAL', 'CGH+SNP', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230746', 'DefaultDummyWorkflow', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230747', 'Single Cell Analysis Method - CGH v1', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230748', 'Single Cell Recommended Analysis Method', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230749', 'Single Cell Small Aberration Analysis Method', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230750', 'Single Cell Long Low Aberration Analysis Method', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true),
    ('Workflow118210544689003143230751', 'GenetiSure Dx Postnatal Analysis Method_v1', 'GLOBAL', 'CGH', false, '', true, now(), '[{},{}]', true);

INSERT INTO cyto_report_templates (id, name, createdby, type, lastupdated, mapping, properties, isdefault) VALUES
    ('CytoReportTemplate128929534062911704997', 'Default Cyto Report Template - CGH', 'GLOBAL', 1, now(), '{}', '{}', true),
    ('CytoReportTemplate128929634151215640707', 'Default Cyto Report Template - CGH+SNP', 'GLOBAL', 2, now(), '{}', '{}', true),
    ('CytoReportTemplate128929734151215640708', 'Single Cell Cyto Report Template - CGH v1', 'GLOBAL', 0, now(), '{}', '{}', true);

INSERT INTO cyto_qc_metric_sets (groupid, name, createdon, modifiedon, type, description, metrics, isdefault) VALUES
    (1, 'CytoCGH_Dx_QCMT_Jul15', '', '', 'CGH', 'Default QC metric set', '', true);

INSERT INTO cyto_fe_protocols (protocolid, name, label, description, defaultmetricset, version, xmlfile, timestamp, ispermanent, originalprotocol, isnotremovable, isdefault) VALUES
    (1, 'CytoCGH_Dx_0120_Jul20', 'CytoCGH_Dx_0120_Jul20', 'Default feature extraction protocol', 1, '1.0', '', current_date, 1, '', 1, true);

INSERT INTO cyto_spikein_master (probename, chromosome, start, stop, userid, cytoband, threshold, isdefault) VALUES
    ('SPIKE_IN_CONTROL_01', 'chr1', 0, 0, 'GLOBAL', '', 0.5, true),
    ('SPIKE_IN_CONTROL_02', 'chr2', 0, 0, 'GLOBAL', '', 0.5, true),
    ('SPIKE_IN_CONTROL_03', 'chrX', 0, 0, 'GLOBAL', '', 0.5, true);

INSERT INTO cyto_saf_mapping (id, name, userid, mapping, isdefault, isselected) VALUES
    ('SAFMapping000000000000000000001', 'Default SAF Template', 'GLOBAL',
     '{"Array ID":"array_id","Global Display Name":"Global_Display_Name","Polarity":"polarity","Red Sample":"red_sample","Green Sample":"green_sample"}',
     true, true);
