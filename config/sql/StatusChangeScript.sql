CREATE OR REPLACE FUNCTION update_rec1() RETURNS integer AS $$
    DECLARE
        changed integer := 0;
        n integer;
    BEGIN
        UPDATE dna_result_status SET status = 'Check Out' WHERE status = 'Checked Out';
        GET DIAGNOSTICS n = ROW_COUNT;
        changed := changed + n;
        UPDATE dna_result_status SET status = 'Check In' WHERE status = 'Checked In';
        GET DIAGNOSTICS n = ROW_COUNT;
        changed := changed + n;
        UPDATE dna_result_status SET status = 'Analyzed'
            WHERE status IS NULL OR status NOT IN ('Analyzed', 'Check Out', 'Check In', 'Reviewed');
        GET DIAGNOSTICS n = ROW_COUNT;
        changed := changed + n;
        INSERT INTO dna_result_status (result_id, status, person_id, status_time)
            SELECT DISTINCT ON (r.aberration_id) r.aberration_id, 'Analyzed', r.person_id, r.creation_date
            FROM dna_record r
            WHERE r.aberration_id IS NOT NULL
            AND NOT EXISTS (SELECT 1 FROM dna_result_status s WHERE s.result_id = r.aberration_id)
            ORDER BY r.aberration_id, r.creation_date;
        GET DIAGNOSTICS n = ROW_COUNT;
        changed := changed + n;
        RETURN changed;
    END
    $$ LANGUAGE plpgsql;
